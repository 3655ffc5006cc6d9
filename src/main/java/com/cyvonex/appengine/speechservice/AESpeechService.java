/*
 * Bridges a web page's speech-evaluation commands to a native evaluator and feeds it microphone
 * audio. Commands arrive through invokeServiceWithMethod, either directly or wrapped in a
 * callNative JSON envelope. They are routed to handleConfig, handleStart, handleStop or
 * handleReset, and start, stop and reset also switch PCM delivery through the controller's
 * switchPcm inner service. While isInSpeech is true, onRemoteAudioFrame turns incoming byte frames
 * into 16-bit samples, optionally decimated by sampleFlag, and batches 20 frames for the evaluator
 * once a switchFeed inner call has turned feeding on. bindController has to run first, because
 * every controller-bound call is dropped while controller is null.
 */
package com.cyvonex.appengine.speechservice;

import android.text.TextUtils;

import com.audiosetting.AEAudioSetting;
import com.cyvonex.appengine.module_controller.bean.AEAccount;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.callback.AEAudioFrameCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.appengine.module_controller.utils.SensorHelperUtil;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.libraryeva.model.RefTextType;
import com.cyvonex.libs.hyper.webview.HeartbeatRunnable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AESpeechService<Resample> implements AEAudioFrameCallback, AECommonService, AEInnerService {

    /**
     * Set by bindController. serviceCallback and innerInvokeServiceWithMethod forward to it and do
     * nothing while it is null.
     */
    protected AEControllerInterface controller;
    /**
     * Decides whether batched audio is passed to feedAudio. Only a switchFeed inner callback
     * changes it, and its value at that moment is also handed to startAi when a session begins.
     */
    boolean openWillFeedSet = false;
    /**
     * Volume reporting switch, set by openVolume together with the minimum gap in milliseconds
     * below it. lastVolumeTime holds the time of the last report.
     */
    boolean openVolume = false;
    private long volumetimeSpace = 500;
    private long lastVolumeTime;
    /**
     * Gate for onRemoteAudioFrame: frames are ignored unless this is true. handleStart sets it
     * true; stop, reset and release set it false.
     */
    boolean isInSpeech = false;
    private Resample resample;
    private ByteBuffer outputbuffer;
    /**
     * Frames waiting to be merged. The list is created on the first frame and emptied by
     * mergeBuffer every 20 frames.
     */
    private List<short[]> pcmList;

    /**
     * Last parsed type and evalMode codes, with -1 meaning none. handleStart resets a bad number
     * to -1, while handleConfig keeps the previous value.
     */
    int type = -1;
    /**
     * Decimation factor for incoming audio: 0 or 1 leaves frames untouched. Only handleConfig sets
     * it.
     */
    int sampleFlag = 0;
    int evalMode = -1;
    /**
     * Per-session options, rebuilt at the start of every handleStart before they are passed to
     * startAi.
     */
    boolean isAsr = false;
    boolean isUseMp3 = false;
    boolean isSensitive = false;


    /**
     * keyWords is filled only for type 16. textJson is the remaining reftest JSON, or its text
     * field for ai_talk sessions.
     */
    String keyWords = null;
    String textJson = null;

    @Override
    public Set<String> serviceNames() {
        return AESpeechUtils.getServiceMethods();
    }

    /**
     * Null args or an empty method are ignored. Start takes reftest, type and evalMode straight
     * from args. callNative needs type "aispeecheva" and a content string holding JSON with an
     * action name and a data string that is itself JSON.
     */
    @Override
    public void invokeServiceWithMethod(String method, Map<String, String> args, final AECommonCallback callback) {
        if (!TextUtils.isEmpty(method) && args != null) {
            switch (method) {
                case AESpeechUtils.Method_Start:
                    handleStart(args.get("reftest"), args.get("type"), args.get("evalMode"));
                    break;
                case AESpeechUtils.Method_Stop:
                    handleStop("", 0);
                    break;
                case AESpeechUtils.Method_Reset:
                    handleReset();
                    break;
                case AESpeechUtils.Method_Config: {
                    String cfgInfo = args.get("cfgInfo");
                    String type = args.get("type");
                    String evalMode = args.get("evalMode");
                    break;
                }
                // Malformed content or data JSON throws a JSONException, which is caught below and
                // only printed, so the command is dropped.
                case AESpeechUtils.Method_CallNative:
                    String calltype = args.get("type");
                    String calldata = args.get("content");
                    if (calltype != null && calldata != null && calltype.equals("aispeecheva")) {
                        try {
                            JSONObject jsonObjects = new JSONObject(calldata);
                            String data = jsonObjects.optString("data");
                            String action = jsonObjects.optString("action");
                            // Both fields must be non-empty, otherwise the envelope is ignored
                            // with no report.
                            if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(action)) {
                                JSONObject jsonObjectsData = new JSONObject(data);
                                switch (action) {
                                    case AESpeechUtils.Method_Start:
                                        //content": "{"reftest":"1","type":"10","evalMode":"110"}",
                                        String typestr = null;
                                        String reftest = null;
                                        String evalMode = null;
                                        // typestr receives the reftest field and reftest receives
                                        // the type field, so handleStart still gets them in its
                                        // reftest, type, evalMode order.
                                        try {
                                            typestr = jsonObjectsData.optString("reftest");
                                            reftest = jsonObjectsData.optString("type");
                                            evalMode = jsonObjectsData.optString("evalMode");
                                        } catch (Exception e) {
                                        }
                                        handleStart(typestr, reftest, evalMode);
                                        break;
                                    case AESpeechUtils.Method_Config:
                                        String cfgInfo = null;
                                        String typestr2 = null;
                                        String evalMode2 = null;
                                        // optInt gives 0 when sampleFlag is absent or not numeric,
                                        // and 0 turns decimation off.
                                        int sampleFlag = 0;
                                        try {
                                            cfgInfo = jsonObjectsData.optString("cfgInfo");
                                            typestr2 = jsonObjectsData.optString("type");
                                            evalMode2 = jsonObjectsData.optString("evalMode");
                                            if (jsonObjectsData.optString("sampleFlag") != null) {
                                                sampleFlag = jsonObjectsData.optInt("sampleFlag");
                                            }
                                        } catch (Exception e) {
                                        }
                                        handleConfig(cfgInfo, typestr2, evalMode2, sampleFlag);
                                        break;
                                    case AESpeechUtils.Method_Stop:
                                        handleStop("", 0);
                                        break;
                                    case AESpeechUtils.Method_Reset:
                                        /***
                                         *  onRemoteAudioFrame 暂停向engine喂养数据
                                         */
                                        handleReset();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Resets the evaluator, closes the speech gate, asks the controller to stop PCM delivery, then
     * records the reset with the current network state. Unlike handleStop it has no error-code
     * condition.
     */
    private void handleReset() {
        AEAppraisal.getInstance(ApplicationHelper.getAppContext()).reset();
        setInSpeech(false);

        Map<String, Object> onConnectArgs = new HashMap<>();
        onConnectArgs.put("data", false);
        // switchPcm with data false turns PCM delivery off. The callback only defers to its
        // superclass.
        innerInvokeServiceWithMethod("switchPcm", onConnectArgs, new AEInnerCallback() {
            @Override
            public void executeCallback(Map<String, String> ret) {
                super.executeCallback(ret);
            }
        });

        HashMap<String, String> option = new HashMap<>();
        option.put("state_msg", " h5重置原生评测器");
        option.put("net_state", HeartbeatRunnable.getNetworkState(ApplicationHelper.getAppContext()) + "");
        sensorData(option);

    }

    /**
     * Only errorCode 0 does anything, and every caller here passes 0. The gate is closed before
     * the evaluator stops, so frames that arrive later are no longer queued.
     */
    private void handleStop(String result, int errorCode) {
        if (errorCode == 0) {
            setInSpeech(false);
            AEAppraisal.getInstance(ApplicationHelper.getAppContext()).stop();

            Map<String, Object> onConnectArgs = new HashMap<>();
            onConnectArgs.put("data", false);
            innerInvokeServiceWithMethod("switchPcm", onConnectArgs, new AEInnerCallback() {
                @Override
                public void executeCallback(Map<String, String> ret) {
                    super.executeCallback(ret);
                }
            });
            Vklogger.e("h5->停止录音（收到h5停止事件触发的）");
            HashMap<String, String> option = new HashMap<>();
            option.put("state_msg", " 收到h5的stop事件，关闭评测器");
            sensorData(option);
        }
    }


    /**
     * An empty reftest stops here with only a telemetry record. Otherwise the type and evalMode
     * codes choose a RefTextType, and the reftest JSON supplies the audio format, sensitivity
     * filter, keywords and text. Then the gate opens, PCM delivery is switched on and the
     * evaluator is started.
     */
    public void handleStart(String reftest, String type, String evalMode) {
        if (TextUtils.isEmpty(reftest)) {
            HashMap<String, String> option = new HashMap<>();
            option.put("state_msg", " 收到h5的start事件，开启评测器--数据异常，无法正常开启录音");
            sensorData(option);
        } else {
            HashMap<String, String> option = new HashMap<>();
            option.put("state_msg", " 收到h5的start事件，原始数据");
            option.put("state_content", "调用录音: type " + type + "调用录音: evalMode " + evalMode + "content" + reftest);
            option.put("net_state", HeartbeatRunnable.getNetworkState(ApplicationHelper.getAppContext()) + "");
            sensorData(option);

            Vklogger.e("原生告知h5->开始录音（收到h5-start事件触发的）");

            // A missing or non-numeric code becomes -1, so it takes no part in the selection
            // below.
            try {
                this.type = Integer.parseInt(type);
            } catch (Exception e) {
                this.type = -1;
            }
            try {
                this.evalMode = Integer.parseInt(evalMode);
            } catch (Exception e) {
                this.evalMode = -1;
            }

            Vklogger.e("原生告知h5->开始录音数据解析: type " + this.type + "  :evalMode:" + this.evalMode + "  reftest:" + reftest);

            // These defaults apply when neither code matches: an English sentence with no ASR,
            // MP3, keywords or filtering.
            RefTextType refTextType = RefTextType.en_sentence;
            isAsr = false;
            JSONObject reftestJson = null;
            keyWords = null;
            textJson = null;
            isUseMp3 = false;
            isSensitive = false;

            // A reftest that is not JSON leaves reftestJson null. textJson then stays null and no
            // options are read from it.
            try {
                reftestJson = new JSONObject(reftest);
            } catch (JSONException e) {
            }

            // evalMode is applied first and type second, so a matching type overrides the text
            // type but never clears isAsr. Example: type 10 with evalMode 110 first gives
            // cn_recognition with isAsr true, then cn_word, so the session ends as cn_word with
            // isAsr still true.
            if (this.type != -1 || this.evalMode != -1)
            {
                if (this.evalMode > 0) {
                    switch (this.evalMode) {
                        case 100://新英文语音 ASR
                            refTextType = RefTextType.en_recognition;
                            isAsr = true;
                            break;
                        case 101://新英文语音 实时ASR
                            refTextType = RefTextType.en_rt_recognition;
                            isAsr = true;
                            break;
                        case 110: //新中文语音
                            refTextType = RefTextType.cn_recognition;
                            isAsr = true;
                            break;
                        case 111://新中文语音 实时ASR
                            refTextType = RefTextType.cn_rt_recognition;
                            isAsr = true;
                            break;
                    }
                }
                if (this.type >= 0) {
                    switch (this.type) {
                        case 0://英文单词
                            refTextType = RefTextType.en_word;
                            break;
                        case 1://英文句子
                            refTextType = RefTextType.en_sentence;
                            break;
                        case 2://英文文章
                            refTextType = RefTextType.en_chapter;
                            break;
                        case 3://自由交流
                            refTextType = RefTextType.ai_talk;
                            break;
                        case 10://中文单词
                            refTextType = RefTextType.cn_word;
                            break;
                        case 11://中文句子
                            refTextType = RefTextType.cn_sentence;
                            break;
                        case 12://中文文章
                            refTextType = RefTextType.cn_chapter;
                            break;
                        // keyWords is taken out and removed so that it is passed on its own and
                        // not repeated in textJson. A missing key leaves keyWords null.
                        case 16:
                            refTextType = RefTextType.ai_talk;
                            if (reftestJson != null) {
                                try {
                                    keyWords = reftestJson.getString("keyWords");
                                    reftestJson.remove("keyWords");
                                } catch (JSONException e) {
                                }
                            }
                            break;
                        case 100://新英文语音 ASR
                            refTextType = RefTextType.en_recognition;
                            isAsr = true;
                            break;
                        case 101://新英文语音 实时ASR
                            refTextType = RefTextType.en_rt_recognition;
                            isAsr = true;
                            break;
                        case 110: //新中文语音
                            refTextType = RefTextType.cn_recognition;
                            isAsr = true;
                            break;
                        case 111://新中文语音 实时ASR
                            refTextType = RefTextType.cn_rt_recognition;
                            isAsr = true;
                            break;
                    }
                }

            }

            // getString and getBoolean throw when a key is missing. Without audioFormat, the
            // sensitivity flag is therefore not read either and stays false. An audioFormat other
            // than "0" or "1" keeps MP3 off, and keys that are read are removed before textJson is
            // built.
            if (reftestJson != null) {
                try {
                    if (reftestJson.getString("audioFormat") != null) {
                        if (reftestJson.getString("audioFormat").equals("0")) {
                            isUseMp3 = false;
                        }
                        if (reftestJson.getString("audioFormat").equals("1")) {
                            isUseMp3 = true;
                        }
                        reftestJson.remove("audioFormat");
                    }
                    if (reftestJson.getBoolean("needSensitiveFilter"))
                        isSensitive = true;
                    else
                        isSensitive = false;

                    reftestJson.remove("needSensitiveFilter");
                } catch (JSONException e) {
                }
            }

            if (reftestJson != null) {
                textJson = reftestJson.toString();
            }
            // For ai_talk the text field replaces the whole JSON. If that field is missing, the
            // JSON serialized above is kept.
            if (refTextType == RefTextType.ai_talk && reftestJson != null) {
                try {
                    textJson = reftestJson.getString("text");
                } catch (JSONException e) {

                }
            }

            Vklogger.e("调用录音: type " + this.type + "  :测评类型:" + refTextType + "  :isUseMp3:" + isUseMp3 + "  keyword:" + keyWords + "  textJson:" + textJson);

            // The gate opens and PCM is switched on before startAi, so frames may be queued from
            // this point on.
            setInSpeech(true);

            Map<String, Object> onConnectArgs = new HashMap<>();
            onConnectArgs.put("data", true);
            innerInvokeServiceWithMethod("switchPcm", onConnectArgs, new AEInnerCallback() {
                @Override
                public void executeCallback(Map<String, String> ret) {
                    super.executeCallback(ret);
                }
            });
            // openWillFeedSet is passed by value, so a later switchFeed changes feeding in
            // onRemoteAudioFrame but not what startAi received.
            AEKitAppraisal.getInstance(ApplicationHelper.getAppContext()).startAi(textJson, openWillFeedSet, refTextType, isAsr, isUseMp3, keyWords, isSensitive);

            HashMap<String, String> option1 = new HashMap<>();
            option1.put("state_msg", " 收到h5的start事件，开启评测器");
            option1.put("state_content", "调用录音: type " + this.type + " openWillFeedSet：" + openWillFeedSet + "  :测评类型:" + refTextType + "调用录音: evalMode " + this.evalMode + "  :isUseMp3:" + isUseMp3 + "  keyword:" + keyWords + "  textJson:" + textJson);
            option1.put("net_state", HeartbeatRunnable.getNetworkState(ApplicationHelper.getAppContext()) + "");
            sensorData(option1);

        }
    }


    /**
     * cfgInfo must be JSON with an appId. Without one, getString throws and the whole block,
     * including its telemetry record, is skipped. A blank userId falls back to
     * AEAccount.StudentId. sampleFlag is always stored, while a type or evalMode that fails to
     * parse keeps its previous value.
     */
    public void handleConfig(String cfgInfo, String type, String evalMode, int sampleFlag) {
        if (cfgInfo != null) {
            try {
                JSONObject aiCourseJson = new JSONObject(cfgInfo);
                String appid = aiCourseJson.getString("appId");
                String userId = "";
                try {
                    userId = aiCourseJson.getString("userId");
                } catch (Exception e) {
                }
                Vklogger.e("录音单独解析Aicourse userid：" + userId);
                if (appid != null && appid.length() > 0) {
                    if (TextUtils.isEmpty(userId))
                        userId = AEAccount.StudentId;
                    AEAppraisal.getInstance(ApplicationHelper.getAppContext()).init(this, true, appid, userId);
                    Vklogger.e("录音Config设置解析Aicourse appid：" + appid + " userId:" + userId);
                }
                HashMap<String, String> option1 = new HashMap<>();
                option1.put("state_msg", "测评参数配置CfgInfo" + cfgInfo);
                sensorData(option1);
            } catch (Exception e) {
            }
        }

        this.sampleFlag = sampleFlag;
        try {
            this.type = Integer.parseInt(type);
            HashMap<String, String> option2 = new HashMap<>();
            option2.put("state_msg", "测评参数配置type" + this.type);
            sensorData(option2);
        } catch (Exception e) {
        }
        try {
            this.evalMode = Integer.parseInt(evalMode);
            HashMap<String, String> option3 = new HashMap<>();
            option3.put("state_msg", "测评参数配置evalMode" + this.evalMode);
            sensorData(option3);
        } catch (Exception e) {
        }
    }


    /**
     * Forwards events to the controller. Events sent before bindController are dropped.
     */
    @Override
    public void serviceCallback(String eventName, String action, Object info, AENativeCallback callback) {
        if (controller != null) {
            controller.serviceCallback(eventName, action, info, callback);
        }
    }

    /**
     * Must run before any command, so that the evaluator is initialised and controller calls reach
     * a target.
     */
    @Override
    public void bindController(AEControllerInterface controlInterface) {
        this.controller = controlInterface;
        AEAppraisal.getInstance(ApplicationHelper.getAppContext()).init(true, this);

    }

    /**
     * Closes the gate directly, so unlike setInSpeech it writes no log or telemetry record.
     */
    @Override
    public void release() {
        isInSpeech = false;
    }

    @Override
    public Set<String> innerServiceNames() {
        return AESpeechUtils.getInnerMethods();
    }

    @Override
    public void innerInvokeServiceWithMethod(String action, Map<String, Object> args, AEInnerCallback innerCallback) {
        if (controller != null)
            controller.innerInvokeServiceWithMethod(action, args, innerCallback);
    }

    /**
     * Only the switchFeed name is handled. Its data value must be the String "true" to turn
     * feeding on; null or any other text turns it off.
     */
    @Override
    public void innerServiceCallback(String name, Map<String, Object> params, AEInnerCallback callback) {
        if (TextUtils.isEmpty(name) || params == null)
            return;

        // it maps the name to a case number. -1 means unhandled and falls through both switches.
        int it = -1;
        switch (name) {
            case "switchFeed":
                it = 0;
                break;
        }

        switch (it) {
            case 0:
                Object openObj = params.get("data");

                boolean feed = false;
                if ("true".equals((String) openObj)) {
                    feed = true;
                }

                openWillFeedSet(feed);
                break;
        }
    }

    /**
     * Frames are taken only from the preview or setting uid, and only while isInSpeech is true.
     * Each frame becomes native-order 16-bit samples and is queued. The twentieth queued frame
     * triggers a merge, and the merged batch reaches feedAudio only when openWillFeedSet is true;
     * otherwise it is discarded.
     */
    @Override
    public void onRemoteAudioFrame(String uid, byte[] buffer) {

        if (("preview".equals(uid) || "setting".equals(uid)) && isInSpeech) {
            short[] pcm;
            byte[] litpcm = new byte[buffer.length];
            // on failure the frame falls back to litpcm, or to the partly filled buf
            byte[] buf = litpcm;
            try {
                // Decimation runs only when sampleFlag is above 1 and the audio setting flag is
                // on; otherwise buffer keeps its original bytes. Example: a 640-byte frame with
                // sampleFlag 2 gives a 320-byte buf holding 160 of its 320 samples.
                if (sampleFlag > 1 && AEAudioSetting.isChangeAudio) {
                    buf = new byte[buffer.length / sampleFlag];
                    int index = 0;
                    // The first 16-bit sample of every sampleFlag samples is copied as its two
                    // bytes and the rest are skipped. With sampleFlag 2, bytes 0,1 are kept, 2,3
                    // dropped, 4,5 kept, and so on. The loop stops once buf is full.
                    for (int i = 0; i + 1 < buffer.length; i += 2 * sampleFlag) {
                        if (index + 1 >= buf.length) {
                            break;
                        }
                        buf[index] = buffer[i];
                        buf[index + 1] = buffer[i + 1];
                        index += 2;
                    }
                    buffer = buf;
                }
            } catch (Exception e) {
                buffer = buf;
                Vklogger.e("ENGINE_CLASSROOM_TAG:" + "音频流开始转化CRASH" + e.toString());
            }

            // The integer division drops an odd trailing byte.
            pcm = new short[buffer.length / 2];
            ByteBuffer.wrap(buffer)
                    .order(ByteOrder.nativeOrder())
                    .asShortBuffer()
                    .get(pcm);

            if (pcmList == null) {
                pcmList = new ArrayList<>();
            }

            pcmList.add(pcm);
            // Example: 20 frames of 160 samples merge into one 3200-sample array, and the queue
            // starts again empty.
            if (pcmList.size() >= 20) {
                pcm = mergeBuffer();
                if (openWillFeedSet) {
                    AEKitAppraisal.getInstance(ActivityHelper.topActivity()).feedAudio(pcm);
                }
            }
        }

    }


    /**
     * Reports volume only while openVolume is set, and at most once per volumetimeSpace
     * milliseconds. With the default gap of 500, calls made 200 ms apart produce a report on every
     * third call.
     */
    @Override
    public void onRemoteAudioVolume(String volleyId, int volum) {
        if (openVolume && (System.currentTimeMillis() - lastVolumeTime > volumetimeSpace)) {
            JSONObject params = new JSONObject();
            try {
                params.put("uid", volleyId);
                params.put("volum", volum);
            } catch (JSONException e) {

            }
            serviceCallback(null, "AERoomKit/audioDataCallback", params, new AENativeCallback());
            // The timestamp is taken after the callback returns, so time spent in the callback
            // adds to the gap.
            lastVolumeTime = System.currentTimeMillis();
        }
    }


    private void errorToUI(String msg, int code) {
        JSONObject loginfo = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("errormsg", msg);
            data.put("errorcode", code);
            loginfo.put("action", "error");
            loginfo.put("data", data);
            serviceCallback("AERoomKit", "aispeecheva", loginfo, new AENativeCallback() {
                @Override
                public void onInvoking(JSONObject callbackInfo) {
                    super.onInvoking(callbackInfo);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins the queued frames into one array in arrival order and empties the queue, so each
     * sample is fed at most once.
     */
    private short[] mergeBuffer() {
        int totalLen = 0;
        for (short[] bufferItem : pcmList) {
            totalLen = totalLen + bufferItem.length;
        }

        short[] bufferResult = new short[totalLen];

        int offestLen = 0;
        for (short[] bufferItem : pcmList) {
            System.arraycopy(bufferItem, 0, bufferResult, offestLen, bufferItem.length);
            offestLen = offestLen + bufferItem.length;
        }

        pcmList.clear();
        return bufferResult;
    }


    /**
     * Only the switchFeed inner callback calls this.
     */
    private void openWillFeedSet(boolean state) {
        this.openWillFeedSet = state;
        Vklogger.e("录音接受openWillFeedSet" + state);
    }

    /**
     * Every change to the gate is logged and recorded through sensorData.
     */
    public void setInSpeech(boolean isInSpeech) {
        this.isInSpeech = isInSpeech;
        Vklogger.e("是否开始测评" + isInSpeech);
        HashMap<String, String> option2 = new HashMap<>();
        option2.put("state_msg", "是否开始测评" + isInSpeech);
        sensorData(option2);
    }


    /**
     * A JSON volumeUpdateInterval above 0 turns reporting on with that gap in milliseconds. 0, a
     * missing key or a non-numeric value turns it off. Null or malformed info changes nothing, yet
     * the telemetry record is still written with the current gap.
     */
    @Override
    public void openVolume(String info) {//开启音量返回开关
        if (info != null) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                long interval = jsonObject.optLong("volumeUpdateInterval");
                if (interval > 0) {
                    this.volumetimeSpace = interval;
                    openVolume = true;
                    Vklogger.e("ENGINE_CLASSROOM_TAG:" + "开启音量返回开关true" + volumetimeSpace);
                } else {
                    openVolume = false;
                    Vklogger.e("ENGINE_CLASSROOM_TAG:" + "关闭音量返回开关false");
                }
            } catch (Exception e) {

            }
        }

        Vklogger.e("录音接受openWillFeedSet" + info);
        HashMap<String, String> option2 = new HashMap<>();
        option2.put("state_msg", "开启关闭音量返回开关true" + volumetimeSpace);
        sensorData(option2);
    }




    /**
     * Telemetry failures are caught and printed, so they never interrupt the calling step.
     */
    public void sensorData(HashMap<String, String> option) {
        try {
            SensorHelperUtil.sensorsTrigger("ENGINE_CLASSROOM_TAG:", "超级课堂测评状态", option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
