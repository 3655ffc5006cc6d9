/*
 * Bridges speech scoring to WebView and Weex pages under the module name "speecheva". config sets
 * the app id, and start passes a JSON reference text to startAiSpeech, which runs one
 * EvaluateService session. That session's callbacks are relayed to the page through callJs as
 * did_start, did_stop, volume, error and result events, while stop and reset end the session. A
 * main-looper handler holds a 60-second timeout that is posted at each start and cancelled by a
 * final result, an error, stop or reset. handTestResult reshapes the final score into the result
 * payload.
 */
package com.cyvonex.nezha.hybrid.module;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.cyvonex.appengine.speechservice.OriginSpeechResult;
import com.cyvonex.libraryeva.EvaluateService;
import com.cyvonex.libraryeva.listener.EvaluateCallback;
import com.cyvonex.libraryeva.model.EvError;
import com.cyvonex.libraryeva.model.EvResult;
import com.cyvonex.libraryeva.model.EvaluateParam;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.Param;
import com.cyvonex.libs.hyper.webview.NativeCallback;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SpeechUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Module(name = "speecheva", forWebView = true, forWeex = true)
@Keep
public class DigitalLibraryBridge extends HyperModule {

    private static final String TAG = "DigitalLibraryBridge--";

    /**
     * In the shown code the only task posted here is the timeout from startAiSpeech, so each
     * removeCallbacksAndMessages(null) call cancels just that timer.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @com.taobao.weex.annotation.JSMethod
    public void config(@Param("cfgInfo") String cfgInfo, @Param("type") int type) {
        // Bad JSON or a missing "appId" key is caught and printed and leaves the config unapplied;
        // type is only logged.
        try {
            JSONObject jsonObject = new JSONObject(cfgInfo);
            String appId = jsonObject.getString("appId");
            BaseApplication.initSpeechConfig(appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug(TAG, "config--cfgInfo=" + cfgInfo + "--type=" + type);
    }

    @com.taobao.weex.annotation.JSMethod
    public void start(@Param("reftest") String reftest, @Param("type") int type) {
        // On bad JSON or a missing "text" key no evaluation starts and the page gets no event.
        try {
            JSONObject jsonObject = new JSONObject(reftest);
            String text = jsonObject.getString("text");
            startAiSpeech(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug(TAG, "start--reftest=" + reftest + "--type=" + type);
    }

    @com.taobao.weex.annotation.JSMethod
    public void stop() {
        LogUtils.logDebug(TAG, "--stop--");
        EvaluateService.getService().stop();
        handler.removeCallbacksAndMessages(null);
    }


    @com.taobao.weex.annotation.JSMethod
    public void reset() {
        LogUtils.logDebug(TAG, "--reset--");
        // Uses the no-argument initSpeechConfig, so the appId from config is not passed again; the
        // service is reset only while SpeechUtils reports an evaluation running.
        BaseApplication.initSpeechConfig();
        if (SpeechUtils.isEvaluating()) {
            EvaluateService.getService().reset();
        }
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Sends the event named by method, with an optional obj payload, to the page's "speecheva"
     * handler; the native callback only logs the page's reply. Volume payloads stay out of the log
     * because they arrive on every level update.
     */
    public void callJs(final String method, JSONObject obj) {
        if (obj != null) {
            if (!method.equals("volume")) {
                LogUtils.logDebug(TAG, "--调用js--" + method + "--" + obj.toString());
            }
        } else {
            LogUtils.logDebug(TAG, "--调用js--" + method);
        }
        getWebView().invokeJsMethod("speecheva", method, obj, new NativeCallback() {
            @Override
            public void onInvoking(JSONObject jsonObject) {
                if (jsonObject != null) {
                    LogUtils.logDebug(TAG, "--调用js--onInvoking--" + jsonObject.toString());
                } else {
                    LogUtils.logDebug(TAG, "--调用js--onInvoking--");
                }
            }
        });
    }

    /**
     * Any running session is reset and the old timer cleared before the new one is posted, so only
     * the newest session's timeout can fire; startTime lets the timeout log the elapsed
     * milliseconds.
     */
    public void startAiSpeech(String text) {
        final long startTime = System.currentTimeMillis();
        if (SpeechUtils.isEvaluating()) {
            EvaluateService.getService().reset();
        }
        handler.removeCallbacksAndMessages(null);
        // Reset the evaluation if no final result arrives within 60 seconds
        handler.postDelayed(() -> onSpeechTimeout(startTime), 60000);
        EvaluateParam evaluateParam = new EvaluateParam(text);
        evaluateParam.setTextMode(0);
        evaluateParam.setRefTextType(SpeechUtils.getRefTextType(text));
        evaluateParam.setUseVAD(false);
        evaluateParam.setVadParams(500L, 300, 50000L);
        EvaluateService.getService().start(evaluateParam, new EvaluateCallback() {
            @Override
            public void onRecordStart() {
                LogUtils.logDebug(TAG, "--onRecordStart--" + "录音开始" + "--");
                callJs("did_start", null);
            }

            @Override
            public void onRecordStop() {
                LogUtils.logDebug(TAG, "--onRecordStop");
                callJs("did_stop", null);
            }


            @Override
            public void onResult(EvResult evResult) {
                LogUtils.logDebug(TAG, "onResult--" + new Gson().toJson(evResult.getDetails()));
                // Only the last result is handled: the timeout is cancelled, did_stop is sent,
                // then the score is sent as result. If handTestResult returns null, org.json's put
                // drops the key and the page gets an empty object.
                if (evResult.isLast()) {
                    handler.removeCallbacksAndMessages(null);
                    callJs("did_stop", null);
                    try {
                        JSONObject jsonObject = handTestResult(evResult);
                        JSONObject _obj = new JSONObject();
                        _obj.put("result", jsonObject);
                        callJs("result", _obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onVolume(float v) {
                // v = -0.4567 gives vv = -456, then 45.6, so "vol" = 0.456: the cast truncates to
                // three decimals and abs drops the sign.
                int vv = (int) (v * 1000);
                JSONObject obj = new JSONObject();
                try {
                    double v1 = Math.abs(vv / 10.0);
                    obj.put("vol", v1 / 100);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJs("volume", obj);
            }

            @Override
            public void onError(EvError evError) {
                LogUtils.logDebug(TAG, "--onError--" + new Gson().toJson(evError));
                JSONObject obj = new JSONObject();
                try {
                    // The code is sent as a string, so code 16 becomes "16".
                    obj.put("errorcode", "" + evError.getCode());
                    obj.put("errormsg", evError.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callJs("error", obj);
                handler.removeCallbacksAndMessages(null);
            }
        });

    }

    /**
     * Resets the service only; the page gets no did_stop or error event, so it sees a timeout only
     * as a missing result.
     */
    static void onSpeechTimeout(long startTime) {
        LogUtils.logDebug(TAG, "--超时未返回--" + "语音测评超时，主动触发停止--" + "耗时--" + (System.currentTimeMillis() - startTime));
        EvaluateService.getService().reset();
    }

    /**
     * Round-trips the EvResult through Gson and fastjson into an OriginSpeechResult to read nested
     * score fields, copies them into a SpeechResult, and attaches the parsed raw server result
     * under "resultData"; returns null when building the output JSON throws.
     */
    public JSONObject handTestResult(EvResult evResult) {
        LogUtils.logDebug(TAG + "录音OnResult: " + evResult.getServerResult());
        if (evResult == null) {
            return null;
        }
        OriginSpeechResult originSpeechResult = JSON.parseObject(new Gson().toJson(evResult), OriginSpeechResult.class);
        SpeechResult result = new SpeechResult();
        SpeechResultOut resultOut = new SpeechResultOut();
        resultOut.setServerResult(evResult.getServerResult());
        result.setLongTermUrl(evResult.getLongTermUrl());
        // The aid is the audio URL after its first slash: "host/a/b.mp3" gives "a/b.mp3"; with no
        // slash indexOf is -1 and the whole URL is kept.
        result.setAid(originSpeechResult.getAudioUrl().substring(originSpeechResult.getAudioUrl().indexOf("/") + 1));
        result.setUrl(originSpeechResult.getAudioUrl());
        result.setTips(originSpeechResult.getTips());
        result.setRid(originSpeechResult.getScoreID());
        result.setTipId(originSpeechResult.getChivoxResult().getResult().getInfo().getTipId());
        SpeechResult.ExtraInfoBean extriInfo = new SpeechResult.ExtraInfoBean();
        SpeechResult.ExtraInfoBean.FluencyBean fluencyBean = new SpeechResult.ExtraInfoBean.FluencyBean();
        fluencyBean.setOverall(originSpeechResult.getChivoxResult().getResult().getOverall());
        extriInfo.setIntegrity(originSpeechResult.getChivoxResult().getResult().getIntegrity());
        extriInfo.setAccuracy(originSpeechResult.getChivoxResult().getResult().getAccuracy());
        List<SpeechResult.WordDetailsBean> wordDetails = new ArrayList<>();
        // One entry holding only score and word is made per detail, in order; no details give an
        // empty array.
        for (int i = 0; i < originSpeechResult.getDetails().size(); i++) {
            SpeechResult.WordDetailsBean wordDetail = new SpeechResult.WordDetailsBean();
            wordDetail.setScore(originSpeechResult.getDetails().get(i).getScore());
            wordDetail.setWord(originSpeechResult.getDetails().get(i).getWord());
            wordDetails.add(wordDetail);
        }
        result.setWavPath(evResult.getWavFile().getPath());
        extriInfo.setFluency(fluencyBean);
        result.setExtraInfo(extriInfo);
        result.setWordDetails(wordDetails);
        result.setScore(originSpeechResult.getScore());
        resultOut.setResult(result);
        try {
            // Reparsing the fastjson text gives an org.json object that can take the extra key; a
            // server result that is not a JSON object string throws, so null is returned.
            String resultStr = com.alibaba.fastjson.JSON.toJSONString(resultOut.getResult());
            JSONObject r = new JSONObject(resultStr);
            JSONObject serverResult = new JSONObject(resultOut.getServerResult());
            r.put("resultData", serverResult);
            return r;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug(TAG + "录音OnHandle result success: " + result.toString());
        return null;
    }
}
