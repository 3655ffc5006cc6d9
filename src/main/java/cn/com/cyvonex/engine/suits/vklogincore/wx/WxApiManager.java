/*
 * Lazily builds and caches one WeChat API client per process, using an app id read from the
 * manifest meta-data key wx_app_id. If setWxApi supplies a client first, getWxApi returns that
 * client without reading meta-data or registering.
 */
package cn.com.cyvonex.engine.suits.vklogincore.wx;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiManager {

    private Context appContext;

    private IWXAPI wxApi;

    private static WxApiManager instance;

    public static WxApiManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WxApiManager.class) {
                if (instance == null) {
                    instance = new WxApiManager(context);
                }
            }
        }
        return instance;
    }

    private WxApiManager(Context context) {
        // Keeping only the application context stops the singleton from holding an Activity;
        // contexts passed by later callers are ignored.
        appContext = context.getApplicationContext();
    }

    public void setWxApi(IWXAPI wxApi) {
        this.wxApi = wxApi;
    }

    public IWXAPI getWxApi() {
        if (wxApi == null) {
            // If the package lookup fails or there is no meta-data, appId stays empty, and a
            // missing key gives null; the client is still created and registered with that value.
            String appId = "";
            try {
                ApplicationInfo app = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = app.metaData;
                if (bundle != null) {
                    appId = bundle.getString("wx_app_id");
                }
            } catch (PackageManager.NameNotFoundException e) { }
            wxApi = WXAPIFactory.createWXAPI(appContext.getApplicationContext(), appId);
            wxApi.registerApp(appId);
        }
        return wxApi;
    }
}
