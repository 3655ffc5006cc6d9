/*
 * Creates the IWXAPI once, from the app context and WX_APP_ID, and registers that id with it;
 * every caller of getApi shares the same registered instance.
 */
package com.cyvonex.app.wx.api;

import static com.cyvonex.app.wx.config.WxConfig.WX_APP_ID;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.cyvonex.app.framework.runtime.AppGlobals;

public class WxApiHolder {
    private static WxApiHolder instance;

    public static WxApiHolder getInstance() {
        if (instance == null) {
            synchronized (WxApiHolder.class) {
                if (instance == null) {
                    instance = new WxApiHolder();
                }
            }
        }
        return instance;
    }

    private IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getContext(), WX_APP_ID);

    /**
     * Field initializers run before this body, so api already exists when registerApp is called.
     */
    private WxApiHolder() {
        api.registerApp(WX_APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }

}
