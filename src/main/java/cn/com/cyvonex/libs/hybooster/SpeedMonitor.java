package cn.com.cyvonex.libs.hybooster;

import cn.com.cyvonex.libs.hybooster.apm.WebViewPerformance;

/**
 * Told the load timing of each page.
 */
public interface SpeedMonitor {
    void onEnd(WebViewPerformance performance);
}
