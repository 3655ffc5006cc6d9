/*
 * Startup hook registered under the name "AELog" that turns the Log section of the parsed config
 * into a CommonConfig. It first initializes the VKAELoggerClient singleton with that config, then
 * registers common parameters that sensor events carry: device id, names, channel, platform and
 * build version. It returns early, doing nothing, when the config, its vendor or its log node is
 * null, so ConfigHelper.setConfigInfo must already have run. The memory and configuration
 * callbacks are empty.
 */
package com.cyvonex.appengine.vklog;

import android.app.Application;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.cyvonex.appengine.utils.AppInfoUtils;
import com.cyvonex.study.utils.DeviceUtils;
import com.cyvonex.appengine.vkconfig.ConfigBean;
import com.cyvonex.appengine.vkconfig.ConfigHelper;
import com.cyvonex.appengine.vklog.bean.VKAEBean;
import com.cyvonex.appengine.vklog.sensor.VKAESensorLog;
import com.cyvonex.medusa.starter.ApplicationLifecycleCallbacks;

import cn.com.cyvonex.medusa.annotation.Start;

@Start(name = "AELog")
public class AELogMedusa implements ApplicationLifecycleCallbacks {
    @Override
    public void onCreate(Application application) {
        ConfigBean config = ConfigHelper.getConfigInfo();
        if(config==null||config.getVendor()==null||config.getVendor().getLog()==null) return;
        ConfigBean.Vendor.Log logConfig = config.getVendor().getLog();
        CommonConfig commonConfig = new CommonConfig();
        // Only non-empty values are copied, so CommonConfig's getters can still apply their own
        // fallbacks for path and URL.
        if(!TextUtils.isEmpty(logConfig.getServerUrl())) commonConfig.setSaUrl(logConfig.getServerUrl());
        if(!TextUtils.isEmpty(logConfig.getFilePath())) commonConfig.setLogPath(logConfig.getFilePath());
        commonConfig.setFileLogLevel(changeLevel(logConfig.getDefaultFileLevel()));
        // The APM level is derived from defaultFileLevel, not from a key of its own, so file and
        // APM always get the same level here.
        commonConfig.setApmLogLevel(changeLevel(logConfig.getDefaultFileLevel()));
        commonConfig.setSensorLogLevel(changeLevel(logConfig.getDefaultSensorLevel()));
        commonConfig.setDebugMode(logConfig.getDebugMode());
        // Copied unconditionally, so a null prefix from the JSON reaches CommonConfig as null.
        commonConfig.setSaPrefix(logConfig.getSaPrefix());
        // Runs before the sensor common parameters are registered; init also sets up sensor
        // logging.
        VKAELoggerClient.getInstance().init(application,commonConfig);
        VKAEBean appData = new VKAEBean();
        appData.app_device_id = DeviceUtils.getDeviceInfo(application);
        appData.app_name = config.getApp_name();
        appData.product = config.getApp_name();
        appData.business = config.getApp_name_en();
        // Taken from ConfigHelper's separately set channel id, which is null if setChannelId was
        // never called.
        appData.channel_id = ConfigHelper.getChannelId();
        appData.platform = "Android";
        appData.app_build_version = AppInfoUtils.getVersionName(application);
        VKAESensorLog.registerCommonParams(appData);
        
    }
    
    // Maps the configured level (1..5) to the logger's bit-flag level
    private int changeLevel(int configLevel){
        // Each step up doubles the flag value: 3 gives 4 and 5 gives 16. A 0 (the value of an
        // unset key) or anything else outside 1..5 falls to 1, the same as level 1.
        switch (configLevel){
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 4;
            case 4:
                return 8;
            case 5:
                return 16;
            default:
                return 1;
        }
    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
