/*
 * onHit also gives the local file that was used; onMiss gives only the requested url.
 */
package cn.com.cyvonex.libs.hybooster;

/**
 * Told whether a web resource was served from an offline package or fetched.
 */
public interface HitMonitor {
    void onHit(String url, String localPath);

    void onMiss(String url);
}
