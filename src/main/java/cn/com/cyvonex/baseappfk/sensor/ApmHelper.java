/*
 * Configures and feeds the APM engine through a single shared config builder keyed by a user id.
 * The two-argument initApm initializes the engine with the application, and the one-argument
 * overload pushes a fresh config with a new user id through updateConfig. trackEvent reports a
 * message as an EventType.other event, with the same message also stored under type in the
 * payload.
 */
package cn.com.cyvonex.baseappfk.sensor;

import android.app.Application;

import com.cyvonex.apm.ApmEngine;
import com.cyvonex.apm.bean.APMConfig;
import com.cyvonex.apm.eventenum.EventType;

import org.json.JSONException;
import org.json.JSONObject;

public class ApmHelper {
    public static void initApm(Application application, String uId) {
        ApmEngine.getInstance().init(application, buildConfig(uId));
    }

    public static void initApm(String uId) {
        ApmEngine.getInstance().updateConfig(buildConfig(uId));
    }

    private static APMConfig buildConfig(String uId) {
        APMConfig config = new APMConfig();
        config.setProductId("YOUR_PRODUCT_ID");
        config.setUserId(uId);
        config.setServiceId("app_apm");
        return config;
    }

    public static void trackEvent(String msg){
        JSONObject json = new JSONObject();
        try {
            json.put("type",msg);
        } catch (JSONException e) {
        }
        ApmEngine.getInstance().report(EventType.other,msg,json);
    }
}
