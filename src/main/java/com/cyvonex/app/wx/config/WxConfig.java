/*
 * Holds the app id that WxApiHolder passes to createWXAPI and to registerApp.
 */
package com.cyvonex.app.wx.config;

public class WxConfig {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
