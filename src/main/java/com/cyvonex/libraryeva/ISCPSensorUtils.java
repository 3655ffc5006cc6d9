/*
 * Builds analytics payloads for each stage of an evaluation session, such as start, connect, send,
 * receive, stop, success, error, retry and ping, and passes every one through sensorsTrigger. Each
 * tracker fills a JSONObject and stamps it through trackBaseInfo with the shared trackId, the
 * local time and the student id. It then sends the object under a prefixed event id.
 * sensorsTrigger wraps that payload as a string, records it with Sensors Analytics under one fixed
 * event name and also reports it to the APM engine. Any exception inside sensorsTrigger is printed
 * and swallowed.
 */
package com.cyvonex.libraryeva;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.cyvonex.apm.ApmEngine;
import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.TimeUtil;
import com.cyvonex.libraryeva.core.NetworkTestClient;
import com.cyvonex.libraryeva.model.EvaluateParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ISCPSensorUtils {

    public static final String TAG = "ISCPSensorUtils";

    private static final String PAGE_TRIGGER_VIPTRACK = "page_trigger_viptrack"; // 触发事件
    private static final String PAGE_CLICK_VIPTRACK = "page_click_viptrack"; // 点击事件
    private static final String PAGE_VIEW = "$pageview";// 页面事件

    /**
     * Prepended to every event id, giving ids such as this prefix plus Start, Send or Error; only
     * the id carries it, and the Sensors event name stays PAGE_TRIGGER_VIPTRACK.
     */
    private static final String SENSOR_PREFIX = "VKCloudSpeechEvaluator_";//事件前缀

    /**
     * Shared static session id that goes into every payload and every APM report; nothing in this
     * class assigns it, so until it is set the value sent is empty.
     */
    public static String trackId = "";

    /**
     * Registers student_id as a Sensors super property, which the SDK attaches to events tracked
     * afterwards; a JSON or SDK failure is only printed.
     */
    public static void registerStudentId(String studentId) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("student_id", studentId);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sensorsTrigger(String eventId, JSONObject props) {
        try {
            // The empty check throws into the catch below, so an empty id only logs, and nothing
            // is tracked or reported.
            if (TextUtils.isEmpty(eventId)) {
                Log.e(TAG, "eventId isEmpty");
                throw new Exception("eventId isEmpty");
            }
            JSONObject properties = new JSONObject();
            properties.put("event_id", eventId);
            if (props != null) {
                // The caller's payload travels as one string under content, not as a nested
                // object, so its fields are not separate event properties.
                properties.put("content", props.toString());
            }
            // student_id comes from IscpConfig.previousHost, the same value trackBaseInfo writes
            // into the inner payload.
            properties.put("student_id", IscpConfig.previousHost);
            properties.put("$project", "universe");
            SensorsDataAPI.sharedInstance().track(PAGE_TRIGGER_VIPTRACK, properties);

            // The match is case-sensitive: ids containing Error, such as the prefix plus Error
            // from trackError, go to APM as business_err, and all others, including Closed, go as
            // business.
            if(!TextUtils.isEmpty(eventId) && eventId.contains("Error")){
                ApmEngine.getInstance().report(EventType.business_err, trackId, properties);
            }else{
                ApmEngine.getInstance().report(EventType.business, trackId, properties);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mutates the given object in place and overwrites any existing trackId, local_time or
     * student_id keys; a null object is skipped silently.
     */
    public static void trackBaseInfo(JSONObject info) {
        try {
            if (info != null) {
                info.put("trackId", trackId);
                info.put("local_time", TimeUtil.getLocalTime());
                info.put("student_id", IscpConfig.previousHost);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // CurrentWSUrl PrepareRecordDuration VKCloudSpeechVersion CloudSpeechOptions
    public static void trackStart(EvaluateParam param, String url, long prepareDuration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CurrentWSUrl", url);
            jsonObject.put("PrepareRecordDuration", prepareDuration);
            jsonObject.put("VKCloudSpeechVersion", "v1.10.7");
            jsonObject.put("appId", IscpConfig.appId);
            trackBaseInfo(jsonObject);

            // With a null param the event carries no CloudSpeechOptions at all.
            if (param != null) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("audioFormat", param.getAudioFmtType().getValue());
                paramJson.put("evalMode", param.getRefTextType().value());
                paramJson.put("rank", param.getRank());
                paramJson.put("refText", param.getRefText());
                paramJson.put("textMode", param.getTextMode());
                // useVAD is sent as 1 or 0 rather than as a boolean.
                paramJson.put("useVAD", param.isUseVAD() ? 1 : 0);
                paramJson.put("vadDuration", param.getVadDuration());
                paramJson.put("vadMaxRecordDuration", param.getVadMaxRecordDuration());
                paramJson.put("vadSensivity", param.getVadSensivity());
                jsonObject.put("CloudSpeechOptions", paramJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a JSONException interrupts the try, the partly filled object is still sent, because
        // the send sits outside the try; the same holds for every tracker here.
        sensorsTrigger(SENSOR_PREFIX + "Start", jsonObject);
    }

    // ConnectStart
    public static void trackStartConnect() {
        JSONObject jsonObject = new JSONObject();
        trackBaseInfo(jsonObject);
        try {
            jsonObject.put("Reason", "StartConnect");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shares the ConnectSocket event id with trackConnected; the Reason value, StartConnect or
        // ConnectSuccess, tells the two apart.
        sensorsTrigger(SENSOR_PREFIX + "ConnectSocket", jsonObject);
    }

    // ConnectSuccess
    public static void trackConnected(long connectDuration) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Reason", "ConnectSuccess");
            jsonObject.put("category", "AVAudioSessionCategoryPlayAndRecord");
            jsonObject.put("WebSocketConnectDuration", connectDuration);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "ConnectSocket", jsonObject);
    }

    // SendFlow
    public static void trackSendInit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "发送初始化");
            // The init and last-packet sends report size 0 and share the Send event id with
            // trackSendVoice; the type or SendsCount text tells the three apart.
            jsonObject.put("size", 0);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Send", jsonObject);
    }

    // SendFlow
    public static void trackSendVoice(JSONArray pendingSends) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Sends", pendingSends);
            // SendsCount holds a text label, not a number; the actual count goes under size.
            jsonObject.put("SendsCount", "发送音频流");
            // With a null array no size is put, and org.json's put with a null value drops the
            // Sends key, so only the label and base info remain.
            if (pendingSends != null) {
                jsonObject.put("size", pendingSends.length());
            }
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Send", jsonObject);
    }

    // SendLastPack
    public static void trackSendLast() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SendsCount", "发送结束符");
            jsonObject.put("size", 0);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Send", jsonObject);
    }

    // ReceiveFlow
    public static void trackReceive(JSONArray pendingRcvs) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Recievies", pendingRcvs);
            if (pendingRcvs != null) {
                jsonObject.put("RecieviesCount", pendingRcvs.length());
            }
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Receive", jsonObject);
    }

    public static void trackStop(long reserveTime, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Reason", reason);
            // Clamped through checkValidTime, so -20 is sent as 0 and 150000 as 100000.
            jsonObject.put("RecordDuration", checkValidTime(reserveTime));
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Stop", jsonObject);
    }

    // CloudSpeechSuccess
    public static void trackSucceed(long resumeDuration, long lastDuration, long costTime, JSONObject json) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Each duration is clamped on its own, so a cost_time of 150000 is sent as 100000,
            // while the result object is nested unchanged.
            jsonObject.put("ResumePackageSendDuration", checkValidTime(resumeDuration));
            jsonObject.put("LastPackageRespondDuration", checkValidTime(lastDuration));
            jsonObject.put("cost_time", checkValidTime(costTime));
            jsonObject.put("result", json);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Succeed", jsonObject);
    }

    public static void trackRest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The Reason is error, but the event id ends in Closed, which does not contain Error,
            // so APM receives it as business.
            jsonObject.put("Reason", "error");
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Closed", jsonObject);
    }

    public static void trackError(int errorCode, String errorMessage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMessage", errorMessage);
            // Gson serializes the ping status into a JSON string, so netStatus is text inside the
            // payload rather than a nested object.
            jsonObject.put("netStatus", new Gson().toJson(NetworkTestClient.getInstance().getPingStatus()));
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This id ends in Error, so sensorsTrigger reports this event as business_err.
        sensorsTrigger(SENSOR_PREFIX + "Error", jsonObject);
    }

    // 域名切换
    public static void trackDominSwitch(String beforeUrl, String afterUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            // CurrentWSUrl is read from IscpConfig when this runs, so whether it equals beforeUrl
            // or afterUrl depends on when the caller updated that field.
            jsonObject.put("CurrentWSUrl", IscpConfig.currentWsAddr);
            jsonObject.put("DomainSwitchFromUrl", beforeUrl);
            jsonObject.put("DomainSwitchToUrl", afterUrl);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "DomainSwitch", jsonObject);
    }

    public static void trackRetry() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Reason", "");
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Retry", jsonObject);
    }

    public static void trackPing(int sendsCount, String pings) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SendsCount", sendsCount);
            jsonObject.put("Pings", pings);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Ping", jsonObject);
    }

    // CloudSpeechMiddleResult
    public static void trackMiddleResult(JSONArray details) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("details", details);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "MiddleResult", jsonObject);
    }

    public static void trackStep(String info) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("info", info);
            trackBaseInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sensorsTrigger(SENSOR_PREFIX + "Step", jsonObject);
    }

    /**
     * Clamps a duration to the range 0 to 100000, in milliseconds per the 100 s note: -5 gives 0,
     * 250000 gives 100000 and 3200 stays 3200. prepareDuration in trackStart and connectDuration
     * in trackConnected are sent unclamped.
     */
    public static long checkValidTime(long time) {
        if (time < 0) {
            return 0;
        }
        if (time > 100 * 1000) {//大于100s不对
            return 100 * 1000;
        }
        return time;
    }
}
