/*
 * RoomkitBaseWebActivity hands one to AEWebBridge to drive its progress dialog and back button.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.graphics.Bitmap;

/**
 * Page load events the room screen shows (loading, error).
 */
public interface WebViewDisplay {

    void weberror();

    void onPageStarted(String url, Bitmap favicon);

    void onPageFinished();
}
