/*
 * Holds static state shared across the evaluation library: the volume sampling interval, a
 * network-status listener and a tracking listener, and helpers that build tracking events. Each
 * track method returns at once when no tracking listener is set. Otherwise it builds a JSONObject
 * with a trigger_id and the local time and hands it to the listener with a null first argument. A
 * JSONException while filling the object is only printed, so a partly filled object can still be
 * sent.
 */
package com.cyvonex.libraryeva.core;

import android.content.Context;

import com.cyvonex.iscp.common.TimeUtil;
import com.cyvonex.libraryeva.listener.NetStatusListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Constants {
    /**
     * Milliseconds per volume sample window in EvaluateManager, so at most about five volume
     * callbacks per second reach the caller.
     */
    public static final int INTERVAL_VOLUME_DEFUALT = 200;

    /**
     * NetworkTestClient pushes ping states other than 1 to this listener when it is set.
     */
    public static NetStatusListener netStatusListener;

    /**
     * While null, every track method below does nothing.
     */
    public static TrackListener chivoxTrakListener;

    /**
     * Returns null for a null context, otherwise a path under the app cache directory; only the
     * path is built, the directory is not created here.
     */
    public static String getDefaultRecordFilePath(Context context){
        if(context == null){
            return null;
        }
        File file = context.getCacheDir();
        String path = new File(file, "evaluate_audio").getAbsolutePath();
        return path;
    }
    public static void trackStep(String description, String appStatusDescription) {
        if (chivoxTrakListener != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("trigger_id", "iscp_status");
                json.put("local_time", TimeUtil.getLocalTime());
                json.put("description", description);
                json.put("app_status_description", appStatusDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chivoxTrakListener.doOnEvaluationLog(null, json);
        }
    }

    /**
     * Unlike trackStep, adds net_state as "1" or "0" from NetworkTestClient's current state, which
     * creates that singleton if it does not exist yet.
     */
    public static void trackError(String description, String appStatusDescription) {
        if (chivoxTrakListener != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("trigger_id", "iscp_error");
                json.put("local_time", TimeUtil.getLocalTime());
                json.put("net_state", NetworkTestClient.getInstance().isNormalState()?"1":"0");
                json.put("description", description);
                json.put("app_status_description", appStatusDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chivoxTrakListener.doOnEvaluationLog(null, json);
        }
    }


    public static void trackResponseTime(long timeslot, String appStatusDescription) {
        if (chivoxTrakListener != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("trigger_id", "iscp_response_time");
                json.put("local_time", TimeUtil.getLocalTime());
                json.put("timeslot", timeslot);
                json.put("app_status_description", appStatusDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chivoxTrakListener.doOnEvaluationLog(null, json);
        }
    }


    /**
     * The trigger id is built from the result text, e.g. "error" gives voice_engine_error.
     * EvaluateManager passes either a response time or an error code as timeslot.
     */
    static void trackVoiceResult( String result,long timeslot, String appStatusDescription) {
        if (chivoxTrakListener != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("trigger_id", "voice_engine_"+result);
                json.put("local_time", TimeUtil.getLocalTime());
                json.put("timeslot", timeslot);
                json.put("app_status_description", appStatusDescription);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            chivoxTrakListener.doOnEvaluationLog(null, json);
        }
    }
}
