/*
 * A lazily created singleton that wipes WebView cookies and web storage for the whole process.
 * clean removes all cookies without a callback, so their removal is not awaited, then flushes the
 * cookie store and deletes all WebStorage data.
 */
package com.cyvonex.app.user.manager;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * Clears what the web pages kept of the signed-out session: cookies and web storage.
 */
public class UserSessionCleaner {

    private static UserSessionCleaner instance;

    public static UserSessionCleaner getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSessionCleaner.class) {
                if (instance == null) {
                    instance = new UserSessionCleaner();
                }
            }
        }
        return instance;
    }

    public void clean() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
    }
}
