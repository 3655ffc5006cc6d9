/*
 * Process-wide singleton that holds four ILog destinations keyed "console", "file", "sensor" and
 * "apm", together with the Application and the CommonConfig. init must run first: it fills the
 * map, sets up sensor logging, and sets up APM only when the config has a non-empty product id.
 * setUserId forwards a user id to both sensor and APM logging, and getDefaultPath depends on the
 * context stored by init.
 */
package com.cyvonex.appengine.vklog;

import android.app.Application;
import android.text.TextUtils;

import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.appengine.vklog.apm.VKAEApmLog;
import com.cyvonex.appengine.vklog.base.ILog;
import com.cyvonex.appengine.vklog.console.VKAEConsoleLog;
import com.cyvonex.appengine.vklog.file.VKAEFileLog;
import com.cyvonex.appengine.vklog.sensor.VKAESensorLog;

import java.util.HashMap;

public class VKAELoggerClient {
    
    private HashMap<String, ILog> logers = new HashMap<>();

    private static VKAELoggerClient INSTANCE;

    private Application context;
    
    private CommonConfig commonConfig;
    
    private VKAELoggerClient(){};
    
    public static VKAELoggerClient getInstance(){
        // Checks twice, outside and inside the class lock, so that threads racing here the first
        // time still create only one instance.
        if(INSTANCE==null){
            synchronized (VKAELoggerClient.class){
                if(INSTANCE==null){
                    INSTANCE = new VKAELoggerClient();
                }
            }
        }
        return INSTANCE;
    }
    
    public void init(Application context,CommonConfig commonConfig){
        this.context = context;
        this.commonConfig = commonConfig;

        // A repeated init call replaces all four entries with new instances.
        logers.put("console",new VKAEConsoleLog());
        logers.put("file",new VKAEFileLog());
        logers.put("sensor",new VKAESensorLog());
        logers.put("apm",new VKAEApmLog());

        // Sensor debug mode is on only when a config is given, its debug flag is true and
        // ApplicationHelper.isDebug() is true; a null config yields false.
        VKAESensorLog.initSensorConfig(context,commonConfig!=null&&commonConfig.isDebugMode()&&ApplicationHelper.isDebug());
        if (commonConfig!=null&&!TextUtils.isEmpty(commonConfig.getProductId())){
            VKAEApmLog.initApmConfig(context,commonConfig.getProductId());
        }
    }

    public void setUserId(String userId){
        // A null or empty id is ignored, so neither APM nor sensor logging gets updated.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (commonConfig!=null&&!TextUtils.isEmpty(commonConfig.getProductId())){
            VKAEApmLog.setApmConfig(commonConfig.getProductId(),userId);
        }
        VKAESensorLog.setUserId(userId);
    }

    public HashMap<String, ILog> getLogers() {
        return logers;
    }

    public CommonConfig getCommonConfig() {
        // If init was never called, or was given null, a default config is created here and kept
        // for later calls.
        if (commonConfig==null) commonConfig = new CommonConfig();
        return commonConfig;
    }

    public String getDefaultPath() {
        // Needs init to have stored the Application; before that, context is null.
        return context.getCacheDir().getAbsolutePath();
    }
}
