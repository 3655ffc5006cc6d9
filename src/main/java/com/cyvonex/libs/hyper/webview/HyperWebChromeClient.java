/*
 * Every console message goes to DebugUtil.trackConsole before the default handling, and the
 * default's return value is passed back unchanged.
 */
package com.cyvonex.libs.hyper.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.cyvonex.libs.hyper.DebugUtil;

/**
 * Chrome client of hybrid pages: hands console output to the debug recorder.
 */
public class HyperWebChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        DebugUtil.trackConsole(consoleMessage);
        return super.onConsoleMessage(consoleMessage);
    }
}
