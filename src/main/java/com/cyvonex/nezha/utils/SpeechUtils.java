/*
 * Wraps the speech-evaluation service for two flows, a game flow (startEvaluate) and a video flow
 * (startVideoEvaluate), which share one static Handler and the lastStartTime timestamp. Each start
 * rejects calls within a second of the previous one, resets any evaluation still running, builds
 * an EvaluateParam and starts the service with a callback. That callback arms a stop timer and an
 * overtime timer once recording begins. The final result cancels both timers, is logged to
 * analytics with lastStartTime as trace id, posted on EventBus and, outside debug mode, uploaded
 * to the server.
 */
package com.cyvonex.nezha.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvonex.iscp.common.ServiceConfig;
import com.cyvonex.libraryeva.EvaluateService;
import com.cyvonex.libraryeva.PlatformConfig;
import com.cyvonex.libraryeva.core.Constants;
import com.cyvonex.libraryeva.core.NetworkTestClient;
import com.cyvonex.libraryeva.listener.EvaluateCallback;
import com.cyvonex.libraryeva.model.AudioFmtType;
import com.cyvonex.libraryeva.model.EvError;
import com.cyvonex.libraryeva.model.EvResult;
import com.cyvonex.libraryeva.model.EvaluateParam;
import com.cyvonex.libraryeva.model.PingStatus;
import com.cyvonex.libraryeva.model.RefTextType;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.EventBusBean;
import com.cyvonex.nezha.bean.VideoParams;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.SpeechResultBean;
import com.cyvonex.nezha.net.bean.SpeechResultReq;
import com.cyvonex.nezha.net.bean.SpeechResultResp;
import com.cyvonex.nezha.tracking.EventTracker;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测相关接口封装
 */

public class SpeechUtils {

    public static final String TAG = "SpeechUtils--";
    /**
     * Written into analytics JSON as the type field to tell the game flow (0) from the video flow
     * (1).
     */
    public static final int TYPE_GAME = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * Start time in milliseconds of the latest evaluation: it debounces starts, is the trace_id of
     * every analytics payload and the base of every cost_time. Volatile makes each write visible
     * to reads on other threads.
     */
    public static volatile long lastStartTime;
    /**
     * The no-argument constructor binds it to the Looper of the thread that first loads this
     * class. It holds both flows' stop and overtime timers, and removeCallbacksAndMessages(null)
     * clears them all together.
     */
    private static Handler handler = new Handler();

    /**
     * Any nonzero service status counts as busy.
     */
    public static boolean isEvaluating() {
        return EvaluateService.getService().getStatus() != 0;
    }

    /**
     * Pending timers are dropped before the reset so a stale stop or overtime task cannot act on
     * the next evaluation.
     */
    public static void resetSpeech() {
        LogUtils.logDebug(TAG, "--resetSpeech----");
        handler.removeCallbacksAndMessages(null);
        EvaluateService.getService().reset();
    }

    private static void initNetStatusListener() {
        // The shared listener is installed once; later starts skip this when one is already set.
        if (Constants.netStatusListener != null) return;
        EvaluateService.setNetStatusListener(SpeechNetStatusListener.INSTANCE);
    }

    /**
     * Sends the given ping type to analytics as a one-field JSON payload.
     */
    static void reportPingState(int type) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventTracker.trackEventPayload("speech_SDK_ping_state", jsonObject.toString());
    }

    /**
     * Starts a game evaluation of refText and returns lastStartTime, which matches the trace_id in
     * analytics. It returns 0 without starting when refText is empty or the last start was under
     * 1000 ms ago, e.g. a call 600 ms after it. A still-running evaluation is logged as
     * force-stopped and reset first.
     */
    public static long startEvaluate(Boolean isDebug, long lessonId, long scheduleId, long resourceId, final String refText, final Context context) {
        if (TextUtils.isEmpty(refText)) return 0;
        if (System.currentTimeMillis() - lastStartTime < 1000L) return 0;
        if (isEvaluating()) {
            EventTracker.trackEvent("speech_native_force_stop", buildStatusJson(0, 0));
            LogUtils.logDebug(TAG, "--game--speech_native_force_stop--" + buildStatusJson(0, 0));
            resetSpeech();
        }

        final Runnable runnableToStop = SpeechDeferredTaskRunnable.INSTANCE;
        final Runnable overtimeRunnable = SpeechPostedTaskRunnable.INSTANCE;

        EvaluateParam evalParams = new EvaluateParam(refText);
        evalParams.setTextMode(0);
        evalParams.setRefTextType(getRefTextType(refText));
        // Voice activity detection uses 500, 2000 and 8000; the video flow passes its clip length
        // as the third value instead.
        evalParams.setUseVAD(true);
        if (AppPreferences.getOpus() == 1)
            evalParams.setAudioFmtType(AudioFmtType.af_opus);
        evalParams.setVadParams(500, 2000, 8000);
        // Set only after every early return, so rejected calls neither move the debounce window
        // nor change the trace id.
        lastStartTime = System.currentTimeMillis();

        // Measured right after lastStartTime is set, so it is near zero; buildStatusJson replaces
        // a zero cost with the time elapsed since lastStartTime.
        final long costTime = System.currentTimeMillis() - lastStartTime;
        EventTracker.trackEvent("speech_native_start_success", buildStatusJson(costTime, 0));
        initNetStatusListener();
        EvaluateService.getService().start(evalParams, new EvaluateCallback() {

            @Override
            public void onRecordStart() {
                // Timers start when recording does, not at the start call: the stop task is due at
                // 8 s and the overtime task at 10 s. Both are cancelled when a final result or an
                // error arrives.
                handler.postDelayed(runnableToStop, 8 * 1000);
                handler.postDelayed(overtimeRunnable, 10 * 1000);
                LogUtils.logDebug(TAG, "--onRecordStart--" + this + "--" + EvaluateService.getService() + "--" + buildStatusJson(costTime, 0));
            }

            @Override
            public void onRecordStop() {
                LogUtils.logDebug(TAG, "--onRecordStop----" + (System.currentTimeMillis() - lastStartTime));
            }

            @Override
            public void onVolume(float v) {
            }

            @Override
            public void onResult(EvResult evResult) {
                // Partial results are ignored; only the last one is processed.
                if (!evResult.isLast()) {
                    return;
                }
                // Must run before serialization because it may replace the server result with
                // zeroed scores.
                patchResultSource(evResult, refText);
                LogUtils.logDebug(TAG, "--onResult-- isLast" + evResult.isLast() + "--costTime--" + (System.currentTimeMillis() - lastStartTime));
                final long costTime = System.currentTimeMillis() - lastStartTime;
                handler.removeCallbacksAndMessages(null);
                String json = new Gson().toJson(evResult.getServerResult());
                EventTracker.trackEvent("speech_native_receive_completed", buildResultJson(evResult.getServerResult(), costTime, TYPE_GAME));
                EventTracker.trackEvent("speak_score", buildResultJson(evResult.getServerResult(), costTime, TYPE_GAME));
                LogUtils.logDebug(TAG, "--onResult--" + "测评结果为: " + buildResultJson(evResult.getServerResult(), costTime, TYPE_GAME));
                // Subscribers get the result as a Speech event even in debug mode; only the upload
                // is skipped.
                EventBus.getDefault().post(new EventBusBean("Speech", json));
                if (isDebug) return;
                // The game flow asks for no gold-coin rating and passes no listener.
                uploadSpeechResult(lessonId, scheduleId, resourceId, evResult, refText, new SpeechResultReq.GoldCoinRatingReq(false), null);
            }

            @Override
            public void onError(EvError evError) {
                handler.removeCallbacksAndMessages(null);
                reportError(evError, TYPE_GAME);
                if (!NetworkUtils2.isNetworkAvailable(context)) {
                    ToastUtils.showToast("网络异常，请连接网络！");
                }
                // An empty result is posted so Speech subscribers still receive an event when the
                // service fails.
                postEmptyResult();
            }

        });

        return lastStartTime;
    }

    /**
     * Resets the service, logs the elapsed time with the last ping status, and posts an empty
     * Speech result just as the game error path does.
     */
    static void handleOvertime() {
        long costTime = System.currentTimeMillis() - lastStartTime;
        LogUtils.logDebug(TAG, "--超时未返回--" + "语音测评超时，主动触发停止--" + "耗时--" + costTime);
        PingStatus pingStatus = NetworkTestClient.getInstance().getPingStatus();
        String pingStatusJson = pingStatus == null ? null : new Gson().toJson(pingStatus);
        LogUtils.logDebug(TAG, "--pingStatus--" + pingStatusJson);
        EvaluateService.getService().reset();
        EventTracker.trackEvent("speech_native_overtime", buildStatusJson(costTime, 0, pingStatusJson));
        postEmptyResult();
    }

    static void stopRecording() {
        // Acts only while the service is busy, so a stop due after the evaluation has ended does
        // nothing.
        if (isEvaluating()) {
            long costTime = System.currentTimeMillis() - lastStartTime;
            EventTracker.trackEvent("speech_native_called_stop", buildStatusJson(costTime, 0));
            EvaluateService.getService().stop();
            LogUtils.logDebug(TAG, "--runnableToStop--" + "录音时间到达--" + (System.currentTimeMillis() - lastStartTime));
        }
    }

    /**
     * Adds sourceFrom and the reference words to the server JSON. When sourceFrom is "client", the
     * overall score and every detail score become 0, a network warning is shown, and the patched
     * JSON replaces the server result. In every other case the patched JSON is only logged, and a
     * parse failure leaves the result unchanged.
     */
    private static void patchResultSource(EvResult evResult, String refText) {
        try {
            JSONObject jsonObject = new JSONObject(evResult.getServerResult());
            jsonObject.put("sourceFrom", evResult.getSourceFrom());
            jsonObject.put("words", refText);
            if (!TextUtils.isEmpty(evResult.getSourceFrom()) && evResult.getSourceFrom().equals("client")) {
                ToastUtils.showWarning("网络连接不稳定");
                JSONObject view = jsonObject.getJSONObject("view");
                view.put("overall", 0);
                JSONArray details = view.getJSONArray("details");
                for (int i = 0; i < details.length(); i++) {
                    JSONObject joItem = details.getJSONObject(i);
                    joItem.put("score", 0);
                }
                evResult.setServerResult(jsonObject.toString());
            }
            LogUtils.logDebug(TAG, "--manageToErrorResult--" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the last ping status and timing to the serialized error and sends it to analytics; if
     * that fails, only the elapsed time is logged.
     */
    private static void reportError(EvError evError, int type) {
        final long costTime = System.currentTimeMillis() - lastStartTime;
        String json = null;
        try {
            json = new Gson().toJson(evError);
            PingStatus pingStatus = NetworkTestClient.getInstance().getPingStatus();
            String pingStatusJson = pingStatus == null ? null : new Gson().toJson(pingStatus);
            LogUtils.logDebug(TAG, "--pingStatus--onError--" + pingStatusJson);
            EventTracker.trackEvent("speech_native_receive_failed", buildResultJson(json, costTime, type, pingStatusJson));
            LogUtils.logDebug(TAG, "--onError--" + "出错: " + buildResultJson(json, costTime, type, pingStatusJson));
        } catch (Exception e) {
            LogUtils.logDebug(TAG, "--onError--" + "出错: null --耗时--" + costTime);
        }
    }

    /**
     * Builds a SpeechResultBean with one empty detail item and posts it under the same Speech tag
     * as a real result; any failure is swallowed.
     */
    public static void postEmptyResult() {
        //返回空数据
        try {
            Gson gson = new Gson();
            SpeechResultBean resultBean = new SpeechResultBean();
            SpeechResultBean.ViewBean.DetailsBean object = new SpeechResultBean.ViewBean.DetailsBean();
            resultBean.getView().getDetails().add(object);
            String json = gson.toJson(resultBean);
            EventBus.getDefault().post(new EventBusBean("Speech", json));
        } catch (Exception e) {

        }
    }

    /**
     * Starts a video evaluation of the word in params and returns lastStartTime. It returns 0 when
     * params, its data or the word is missing, or when the last start was under 1000 ms ago.
     */
    public static long startVideoEvaluate(Boolean isDebug, final VideoParams params, final OnGoldReturnListener listener) {
        if (params == null
                || params.getData() == null
                || TextUtils.isEmpty(params.getData().getWord())) {
            return 0;
        }
        final String refText = params.getData().getWord();
        if (System.currentTimeMillis() - lastStartTime < 1000L) return 0;
        if (isEvaluating()) {
            EventTracker.trackEvent("speech_native_force_stop", buildStatusJson(0, 1));
            LogUtils.logDebug(TAG, "--video--speech_native_force_stop--" + buildStatusJson(0, 1));
            resetSpeech();
        }
        // Clip length in milliseconds from start and overtime given in seconds: start 2.0 and
        // overtime 6.5 give 4500. The timeout below is then 6500 (clip plus 2000), or 5000 when
        // the clip is under 3000 ms.
        final long videoOverTime = (long) (params.getOvertime() * 1000.0 - params.getStart() * 1000.0);
        LogUtils.logDebug(TAG, "--videoOverTime--" + videoOverTime);
        //结果超时
        final long timeout = videoOverTime < 3000 ? 5000 : videoOverTime + 2000;

        final Runnable overtimeTask = SpeechQueuedTaskRunnable.INSTANCE;
        // The stop task reuses stopVideoRecording, which checks the service is busy before
        // stopping.
        final Runnable runnableToStop = SpeechUtils::stopVideoRecording;
        final EvaluateParam evalParams = new EvaluateParam(refText);
        evalParams.setTextMode(0);
        evalParams.setRefTextType(getRefTextType(refText));
        evalParams.setUseVAD(true);
        if (AppPreferences.getOpus() == 1)
            evalParams.setAudioFmtType(AudioFmtType.af_opus);
        // The clip length is the third VAD value where the game flow uses 8000.
        evalParams.setVadParams(500, 2000, videoOverTime);
        lastStartTime = System.currentTimeMillis();
        final long costTime = System.currentTimeMillis() - lastStartTime;
        EventTracker.trackEvent("speech_native_start_success", buildStatusJson(costTime, 1));
        initNetStatusListener();
        EvaluateService.getService().start(evalParams, new EvaluateCallback() {

            @Override
            public void onRecordStart() {
                // Stop fires 2000 ms before the overtime task: at 4500 and 6500 ms for a 4500 ms
                // clip, and at 3000 and 5000 ms for any clip under 3000 ms.
                handler.postDelayed(runnableToStop, timeout - 2000);
                handler.postDelayed(overtimeTask, timeout);
                LogUtils.logDebug(TAG, "--onRecordStart--" + this + "--" + EvaluateService.getService() + "--" + buildStatusJson(costTime, 1));
            }

            @Override
            public void onRecordStop() {
                LogUtils.logDebug(TAG, "--onRecordStop----" + (System.currentTimeMillis() - lastStartTime));
            }

            @Override
            public void onVolume(float v) {

            }

            @Override
            public void onResult(EvResult evResult) {
                if (!evResult.isLast()) {
                    return;
                }
                patchResultSource(evResult, refText);
                LogUtils.logDebug(TAG, "--onResult-- isLast --" + evResult.isLast() + "--costTime--" + (System.currentTimeMillis() - lastStartTime) + "--videoOverTime--" + videoOverTime);
                handler.removeCallbacksAndMessages(null);
                final long costTime = System.currentTimeMillis() - lastStartTime;
                EventTracker.trackEvent("speak_score", buildResultJson(evResult.getServerResult(), costTime, TYPE_VIDEO));
                EventTracker.trackEvent("speech_native_receive_completed", buildResultJson(evResult.getServerResult(), costTime, TYPE_VIDEO));
                LogUtils.logDebug(TAG, "--onResult-- " + buildResultJson(evResult.getServerResult(), costTime, TYPE_VIDEO));

                // The parsed answer is attached to params and params itself is posted on EventBus;
                // a parse failure silently skips the post, but the upload below still runs.
                try {
                    Gson gson = new Gson();
                    SpeechResultReq.AnswerBean answerBean = gson.fromJson(evResult.getServerResult(), SpeechResultReq.AnswerBean.class);
                    params.setAnswerBean(answerBean);
                    EventBus.getDefault().post(params);
                } catch (Exception e) {
                }

                if (isDebug) return;

                // The video flow requests a gold-coin rating and passes the listener to receive
                // it.
                uploadSpeechResult(params.getLessonId()
                        , params.getScheduleId()
                        , params.getResourceId()
                        , evResult
                        , refText
                        , new SpeechResultReq.GoldCoinRatingReq(true)
                        , listener);
            }

            @Override
            public void onError(EvError evError) {
                // Unlike the game flow, errors here post no empty result and show no toast.
                handler.removeCallbacksAndMessages(null);
                reportError(evError, TYPE_VIDEO);
            }
        });

        return lastStartTime;
    }

    /**
     * Same steps as handleOvertime except type 1 in the event and no empty result posted.
     */
    static void handleVideoOvertime() {
        long costTime = System.currentTimeMillis() - lastStartTime;
        LogUtils.logDebug(TAG, "--超时未返回--" + "语音测评超时，主动触发停止--" + "耗时--" + costTime);
        PingStatus pingStatus = NetworkTestClient.getInstance().getPingStatus();
        String pingStatusJson = pingStatus == null ? null : new Gson().toJson(pingStatus);
        LogUtils.logDebug(TAG, "--pingStatus--" + pingStatusJson);
        EvaluateService.getService().reset();
        EventTracker.trackEvent("speech_native_overtime", buildStatusJson(costTime, 1, pingStatusJson));
    }

    static void stopVideoRecording() {
        if (isEvaluating()) {
            long costTime = System.currentTimeMillis() - lastStartTime;
            EventTracker.trackEvent("speech_native_called_stop", buildStatusJson(costTime, 1));
            EvaluateService.getService().stop();
            LogUtils.logDebug(TAG, "--runnableToStop--" + "录音时间到达--" + (System.currentTimeMillis() - lastStartTime));
        }
    }

    public interface OnGoldReturnListener {
        void onGoldReturn(SpeechResultResp.GoldCoinRatingRes goldCoinRatingRes);
    }

    /**
     * Uploads one result only when a stored token is present. The server JSON is parsed into an
     * AnswerBean and sent with the lesson, schedule and source ids; both flows pass refText as
     * textMode. The listener runs only when it is non-null and the response carries a gold-coin
     * rating, and errors are only logged.
     */
    public static void uploadSpeechResult(long lessonId, long scheduleId, long sourceId, EvResult evResult, String textMode, SpeechResultReq.GoldCoinRatingReq goldCoinRatingReq, OnGoldReturnListener listener) {
        //没有登录
        if (AppPreferences.getToken(BaseApplication.getContext()).equals(""))
            return;

        Gson gson = new Gson();
        SpeechResultReq.AnswerBean answerBean = gson.fromJson(evResult.getServerResult(), SpeechResultReq.AnswerBean.class);
        SpeechResultReq resultReq = new SpeechResultReq(lessonId, scheduleId, sourceId, textMode, answerBean, goldCoinRatingReq);
        LogUtils.logDebug("语音评测上传金币---传参---" + gson.toJson(resultReq));
        NetApi.postSpeechResult2(resultReq, new IReqCallback() {
            @Override
            public void onResponse(Object response) {
                SpeechResultResp speechResultResp = (SpeechResultResp) response;
                LogUtils.logDebug("postSpeechResult net succ", speechResultResp.getMessage());
                SpeechResultResp.GoldCoinRatingRes goldCoinRatingRes = null;
                try {
                    // A response without data throws here and leaves goldCoinRatingRes null, which
                    // skips the listener call.
                    goldCoinRatingRes = speechResultResp.getData().getGoldCoinRatingRes();
                    LogUtils.logDebug("postSpeechResult net succ", speechResultResp.getData().getGoldCoinRatingRes().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logDebug("postSpeechResult net succ", "speechResultResp.getData()=" + "null");
                }
                Gson gson = new Gson();
                String speechResultRespJson = gson.toJson(speechResultResp);
                LogUtils.logDebug("语音评测上传金币---onResponse---" + speechResultRespJson);
                if (null != listener && null != goldCoinRatingRes) {
                    listener.onGoldReturn(goldCoinRatingRes);
                }
            }

            @Override
            public void onError(String desc) {
                LogUtils.logDebug("语音评测上传金币---onError---" + desc);
                LogUtils.logDebug("postSpeechResult net error", desc);
            }
        });

    }

    public static String buildStatusJson(long costTime, long type) {
        return buildStatusJson(costTime, type, null);
    }

    /**
     * A zero costTime is replaced by the time since lastStartTime once a start has happened; null
     * is returned if building the JSON fails.
     */
    public static String buildStatusJson(long costTime, long type, String netStatus) {
        try {
            costTime = costTime == 0 && lastStartTime > 0 ? System.currentTimeMillis() - lastStartTime : costTime;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("trace_id", "" + lastStartTime);
            jsonObject.put("cost_time", costTime);
            jsonObject.put("time_now", DateTimeUtil.formatDateTimeMillis(System.currentTimeMillis()));
            jsonObject.put("type", type);
            if (netStatus != null) jsonObject.put("netStatus", netStatus);
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return null;
    }

    public static String buildResultJson(String resultJson, long costTime, int type) {
        return buildResultJson(resultJson, costTime, type, null);
    }

    /**
     * If resultJson is not a JSON object, it is returned unchanged.
     */
    public static String buildResultJson(String resultJson, long costTime, int type, String netStatus) {
        try {
            // Same zero-cost substitution as buildStatusJson; the fields are added on top of the
            // result JSON together with the current opus setting.
            costTime = costTime == 0 && lastStartTime > 0 ? System.currentTimeMillis() - lastStartTime : costTime;
            JSONObject jsonObject = new JSONObject(resultJson);
            jsonObject.put("trace_id", "" + lastStartTime);
            jsonObject.put("cost_time", costTime);
            jsonObject.put("type", type);
            jsonObject.put("opus", AppPreferences.getOpus());
            jsonObject.put("time_now", DateTimeUtil.formatDateTimeMillis(System.currentTimeMillis()));
            if (netStatus != null) jsonObject.put("netStatus", netStatus);
            LogUtils.logDebug(TAG, "--getTraceIDJsonFromOld--" + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
        }
        return resultJson;
    }

    /**
     * Falls back to the device id when no student id is stored, and uses it as the user id in the
     * ISCP service config.
     */
    private void initPlatformConfig() {
        String studentId = AppPreferences.getStudentId(BaseApplication.getContext());
        if (TextUtils.isEmpty(studentId)) {
            studentId = DeviceUtils2.getDeviceId(BaseApplication.getContext());
        }
        PlatformConfig.setISCPConfig(new ServiceConfig("YOUR_ISCP_APP_KEY", studentId));
    }

    /**
     * Classifies trimmed text. Under 4 characters, a space means sentence and otherwise word
     * ("cat"). Longer text with apostrophes at indexes 1 and 3 is nature_talk ("b'a'd"); otherwise
     * a space means sentence ("good morning") and none means word. Null or blank text is a
     * sentence.
     */
    public static RefTextType getRefTextType(String text) {
        if (text == null || text.trim().equals("")) return RefTextType.en_sentence;
        text = text.trim();
        if (text.length() < 4) {
            if (text.contains(" ")) {
                LogUtils.logDebug(TAG, "--getRefType--" + text + "--句子");
                return RefTextType.en_sentence;
            }
            LogUtils.logDebug(TAG, "--getRefType--" + text + "--单词");
            return RefTextType.en_word;
        }
        // Indexes 1 and 3 exist because text has at least 4 characters here.
        boolean hasQuart = text.charAt(1) == '\'' && text.charAt(3) == '\'';
        if (text.contains(" ") && !hasQuart) {
            LogUtils.logDebug(TAG, "--getRefType--" + text + "--句子");
            return RefTextType.en_sentence;
        } else if (!text.contains(" ") && !hasQuart) {
            LogUtils.logDebug(TAG, "--getRefType--" + text + "--单词");
            return RefTextType.en_word;
        } else if (text.contains("'") && hasQuart) {
            LogUtils.logDebug(TAG, "--getRefType--" + text + "--自然拼读");
            return RefTextType.nature_talk;
        }
        LogUtils.logDebug(TAG, "--getRefType--" + text + "--默认返回");
        return RefTextType.en_sentence;
    }

    public static void onCocosEvent(Cocos2dxActivity cocos2dxActivity, final String json) {
    }

}
