/*
 * Adapts the internal ISCP recording and scoring engine to the EvaluateEngin contract as an RxJava
 * stream of EvMessage events. start stores the parameter and returns an Observable; subscribing to
 * it captures the subscriber and starts the internal engine with a callback that turns record
 * start, record stop, volume, result and error events into messages. Result JSON goes through
 * parseResult and parseItem to become an EvResult carrying a Gson-built ChivoxResult. The
 * singleton holds one subscriber and one param, so a later start or subscription replaces the
 * earlier ones, and stop and reset act on whichever subscriber was captured last.
 */
package com.cyvonex.iscp.engine;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.iscp.engine.internal.ISCPEngine;
import com.cyvonex.iscp.engine.internal.ISCPService;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.chivox.model.ChivoxResult;
import com.cyvonex.libraryeva.core.engin.EvaluateEngin;
import com.cyvonex.libraryeva.exception.EvException;
import com.cyvonex.libraryeva.listener.UploadCallback;
import com.cyvonex.libraryeva.model.EvMessage;
import com.cyvonex.libraryeva.model.EvMessageType;
import com.cyvonex.libraryeva.model.EvResult;
import com.cyvonex.libraryeva.model.EvaluateParam;
import com.cyvonex.libraryeva.model.RefTextType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 评测引擎服务
 */
public class IscpEvaluateEngine implements EvaluateEngin {

    private static final String TAG = "com.cyvonex.iscp.engine.CyvonexEngine";
    /**
     * Set on each subscription and read by sendMessage, sendError and complete; while it is still
     * null those helpers do nothing.
     */
    private Subscriber<? super EvMessage> subscriber;
    private EvaluateParam param;

    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static IscpEvaluateEngine INSTANCE = new IscpEvaluateEngine();
    }

    public static IscpEvaluateEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }


    @Override
    public Observable<EvMessage> start(final EvaluateParam evaluateParam,final UploadCallback uploadCallback) {
        this.param = evaluateParam;
      // The Observable is cold, so nothing records until it is subscribed, and each new
      // subscription starts the engine again; buffered backpressure keeps the volume events, and
      // observeOn delivers every event on the Android main thread.
      return   Observable.create(new Observable.OnSubscribe<EvMessage>() {
            @Override
            public void call(Subscriber<? super EvMessage> subscriber) {
                IscpEvaluateEngine.this.subscriber = subscriber;
                // The null check runs at subscription time, so a null parameter shows up as an
                // onError with code -1008 rather than an exception from start.
                if (IscpEvaluateEngine.this.param == null) {
                    IscpEvaluateEngine.this.subscriber.onError(new EvException(-1008, "the EvaluateParam is null"));
                    return;
                }
                // Passes the start argument rather than the field, so the two differ if start is
                // called again before this subscription runs.
                ISCPEngine.getInstance().start(evaluateParam, new ISCPService.EvaluateCallback() {
                    @Override
                    public void onRecordStart() {
                        sendMessage(new EvMessage(EvMessageType.started));
                    }

                    @Override
                    public void onRecordStop() {
                        sendMessage(new EvMessage(EvMessageType.stoped));
                    }

                    @Override
                    public void onResult(String result, String recordFilePath, String wavFilePath) {
                        EvMessage message = null;
                        EvResult evResult = null;
                        try {
                            // Only building the JSONObject from the raw string can throw here,
                            // because parseResult catches its own parsing failures; on that error
                            // no result message is sent.
                            evResult = parseResult(new JSONObject(result), recordFilePath, wavFilePath);
                            message = new EvMessage(EvMessageType.result, evResult);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (IscpEvaluateEngine.this.subscriber != null) {
                                IscpEvaluateEngine.this.subscriber.onError(e);
                            }
                            return;
                        }
                        message.setParam(IscpEvaluateEngine.this.param);
                        sendMessage(message);
                        // Completion rule: a non-constant evaluation completes after its single
                        // result, while a constant one stays open until a result is flagged last.
                        // For example, three streamed results where only the third has last=true
                        // complete the stream only after the third.
                        if (!IscpEvaluateEngine.this.param.isConstantType()) {
                            complete();
                        } else {
                            if (evResult.isLast()) {
                                complete();
                            }
                        }
                    }

                    @Override
                    public void onVolume(float volume) {
                        // Volume messages skip sendMessage but attach the param the same way
                        // before emitting.
                        LogUtil.verbose(TAG, "volume" + volume);
                        if (IscpEvaluateEngine.this.subscriber != null) {
                            EvMessage message = new EvMessage(EvMessageType.volume, volume);
                            message.setParam(IscpEvaluateEngine.this.param);
                            IscpEvaluateEngine.this.subscriber.onNext(message);
                        }

                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        sendError(code, errorMsg);
                    }
                }, uploadCallback);
            }
        }).onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void stop() {
        // A stopped message is emitted only when the engine reports that it actually stopped a
        // recording.
        if (ISCPEngine.getInstance().stopRecording(false)) {
            sendMessage(new EvMessage(EvMessageType.stoped));
        }
    }

    /**
     * reset
     * <p>
     * 评测引擎实例销毁的时候必须调用此方法释放资源
     * </p>
     */
    @Override
    public void reset() {
        // Resets the engine first and then completes the current subscriber; the subscriber field
        // itself stays set.
        ISCPEngine.getInstance().reset();
        LogUtil.info(TAG, TAG + ".reset()");
        complete();
    }


    private void sendMessage(EvMessage message) {
        if (subscriber != null) {
            if (message != null) {
                message.setParam(param);
            }
            subscriber.onNext(message);
        }
    }

    private void sendError(int code, String msg) {
        if (subscriber != null) {
            // A null message becomes an empty string, and the stream is completed right after the
            // error is delivered.
            subscriber.onError(new EvException(code, msg == null ? "" : msg));
            subscriber.onCompleted();
        }
    }

    private void complete() {
        if (subscriber != null) {
            subscriber.onCompleted();
        }
    }

    /**
     * 解析结果
     *
     * @param result 成功的结果json
     * @return 解析后的结果
     */
    private EvResult parseResult(JSONObject result, String recordFilePath, String wavFilePath) {
        // Defaults to en_word; the type is only passed on to parseItem, which returns null when it
        // is missing.
        RefTextType refTextType = param.getRefTextType();
        if (refTextType == null) {
            refTextType = RefTextType.en_word;
        }
        EvResult evResult = new EvResult();
        evResult.setParam(param);
        ChivoxResult chivoxResult = new ChivoxResult();
        try {
            evResult.setServerResult(result.toString());
            String type = result.optString("type");
            boolean last = result.optBoolean("last");
            String sourceFrom = result.optString("sourceFrom");
            // Requires a view object, so a result without one jumps to the catch block. That
            // leaves an empty ChivoxResult and the default last, type and score ID values.
            JSONObject view = result.getJSONObject("view");
            JSONObject viewCopy = new JSONObject(view.toString());
            JSONObject recScore = viewCopy.optJSONObject("recscore");
            if (recScore != null) {
                recScore.put("status_code", recScore.optString("statusCode"));
            }
            // Nests a copy of view under its own "result" key so that Gson fills
            // chivoxResult.result. This also adds the key to the caller's JSON, and the recscore
            // status is duplicated as status_code for the mapped field name.
            view.put("result", viewCopy);
            chivoxResult = new Gson().fromJson(view.toString(), ChivoxResult.class);
            chivoxResult.result.wavetime = viewCopy.optInt("recordDuration");
            evResult.setScoreID(result.optString("scoreId"));
            evResult.setLast(last);
            evResult.setType(type);
            // An empty sourceFrom maps to "server" and any non-empty value maps to "client"; for
            // example, "device" becomes "client".
            evResult.setSourceFrom(TextUtils.isEmpty(sourceFrom) ? "server" : "client");
        } catch (Exception e) {
            // Conversion failures are only logged, and the rest of the method still fills the
            // EvResult.
            LogUtil.warn(TAG, "gson convert error:" + e.getMessage());
        }
        evResult.setChivoxResult(chivoxResult);
        evResult.setRecordFile(new File(recordFilePath));
        evResult.setWavFile(new File(wavFilePath));
        try {
            // This reads the same view object that was changed above, so it now also holds the
            // nested "result"; a missing view skips the whole block.
            JSONObject view = result.optJSONObject("view");
            if (view != null) {
                // Fills in "server" inside the JSON itself when sourceFrom is empty, and that JSON
                // is then passed to the tracking call below.
                if (TextUtils.isEmpty(view.optString("sourceFrom"))) {
                    view.put("sourceFrom", "server");
                }
                String audioUrl = view.optString("audioUrl");
                String longTermUrl = view.optString("longTermUrl");
                int vadstatus = view.optInt("vadStatus");
                long start = view.optLong("start");
                long end = view.optLong("end");
                long total = view.optLong("total");
                String rickLevel = view.optString("riskLevel");
                evResult.setAudioUrl(audioUrl);
                evResult.setLongTermUrl(longTermUrl);
                evResult.setVadStatus(vadstatus);
                evResult.setStart(start);
                evResult.setEnd(end);
                evResult.setTotal(total);
                evResult.setRiskLevel(rickLevel);
                evResult.setRecognitionStr(view.optString("rec"));
                JSONArray items = view.optJSONArray("details");
                // A missing overall score gives 0.
                evResult.setScore((float) view.optDouble("overall", 0));
                int tipId = view.optInt("tipId");
                evResult.setTips(String.valueOf(tipId));
                // Replaces any Info produced by Gson with a new one that carries only tipId.
                chivoxResult.result.info = chivoxResult.result.new Info();
                chivoxResult.result.info.tipId = tipId;
                List<EvResult.Item> itemList = new ArrayList<>();
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject aItem = items.getJSONObject(i);
                        itemList.add(parseItem(aItem, refTextType));
                    }
                }
                evResult.setDetails(itemList);
                evResult.setTipMsg(view.optString("tipMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tracks success only for a final result, meaning one flagged last or a non-constant
        // evaluation. The arguments are the record time minus the retry time, the time since
        // recording, and the time since the network check, all taken from IscpConfig.
        if (evResult.isLast() || !evResult.getParam().isConstantType()) {
            long now = System.currentTimeMillis();
            ISCPSensorUtils.trackSucceed(IscpConfig.lastRecordTime - IscpConfig.lastRetryTime,
                    now - IscpConfig.lastRecordTime,
                    now - IscpConfig.lastNetworkCheck,
                    result.optJSONObject("view"));
        }

        return evResult;
    }

    /**
     * parse item
     * <p>
     * 逐个字的item
     * </p>
     *
     * @param item 逐个字json item
     * @return 解析后的item，item或refTextType为null时返回null
     */
    private EvResult.Item parseItem(JSONObject item, RefTextType refTextType) {
        // A null return is still added to the caller's detail list as a null entry.
        if (item == null || refTextType == null) {
            return null;
        }
        EvResult.Item aItem = new EvResult.Item();
        aItem.setWord(item.optString("char"));
        aItem.setScore(item.optInt("score"));
        aItem.setType(item.optInt("type"));
        aItem.setStartTime(item.optLong("startTime"));
        aItem.setEndTime(item.optLong("endTime"));
        return aItem;
    }

    @Override
    public int getStatus() {
        // Always reports 0 regardless of engine state.
        return 0;
    }


}
