/*
 * Wraps the EvaluateService speech-evaluation SDK behind one shared instance and relays its events
 * to the H5 page as JSON messages. init must run first: it configures the platform, starts the SDK
 * and stores the AESpeechService that every later message goes through. start builds an
 * EvaluateParam and reallyStart hands it to the SDK. Record start and stop become did_start and
 * did_stop messages. A result is only staged in spOut until its audio upload completes, and then
 * it is sent as a result message. Failures become error messages, and nearly every step also posts
 * an analytics event through sensorData.
 */
package com.cyvonex.appengine.speechservice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.cyvonex.appengine.module_controller.bean.AEAccount;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.utils.SensorHelperUtil;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.iscp.common.ServiceConfig;
import com.cyvonex.libraryeva.EvaluateService;
import com.cyvonex.libraryeva.PlatformConfig;
import com.cyvonex.libraryeva.core.TrackListener;
import com.cyvonex.libraryeva.listener.EvaluateCallback;
import com.cyvonex.libraryeva.listener.UploadCallback;
import com.cyvonex.libraryeva.model.EvError;
import com.cyvonex.libraryeva.model.EvResult;
import com.cyvonex.libraryeva.model.EvaluateParam;
import com.cyvonex.libraryeva.model.RefTextType;
import com.cyvonex.libs.hyper.webview.HeartbeatRunnable;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AEAppraisal {
    public static final java.lang.String TAG = "recode";
    /**
     * Created lazily by getInstance; init stores the speech service on this object, and the H5
     * helpers read it back from here.
     */
    private static com.cyvonex.appengine.speechservice.AEAppraisal instance;
    /**
     * Context handed to the SDK's init; only the getInstance call that creates an instance of this
     * class or its subclass sets it, and later contexts are ignored.
     */
    public static Context mc;
    /** The speech platform's base URL and socket address for the room's pages; null keeps the built-in ones. */
    public static String speechBaseUrl, speechWsAddr;
    /**
     * Kept between play calls so the previous track can be released before a new one is built.
     */
    public AudioTrack audioTrack;

    /**
     * Record file of the latest result, replaced by handTestResult and read whole by play.
     */
    public java.io.File pcmFile;
    public com.cyvonex.libraryeva.model.RefTextType refTextType;
    /**
     * 3 by default; the start variants switch it to 0 for image questions, AI talk and the Chinese
     * question types.
     */
    public int textMode;
    /**
     * Read only by the five-argument start; the eight-argument start takes its own keyWords
     * parameter, which hides this field.
     */
    public String keyWords = "";
    /**
     * Set by init; did_start and did_stop call it without a guard, so init must run before any
     * evaluation starts.
     */
    private AESpeechService maeSpeechService;
    /**
     * Event tag switched by init for AI courses and passed to every sensorData call.
     */
    private String SensorTag = "study_center_webview_audiorecode";
    /**
     * Staged by handTestResult and consumed by onUploadCompleted; each result replaces it, and
     * nothing here clears it.
     */
    SpeechResultOut spOut = null;
    String placeholder = "";

    public AEAppraisal() {
    }

    /**
     * Only the call that creates the instance stores its context in mc.
     */
    public static com.cyvonex.appengine.speechservice.AEAppraisal getInstance(Context context) {
        if (instance == null) {
            synchronized (com.cyvonex.appengine.speechservice.AEAppraisal.class) {
                if (instance == null) {
                    instance = new com.cyvonex.appengine.speechservice.AEAppraisal();
                    mc = context;
                }
            }
        }

        return instance;
    }


    /**
     * Sets the analytics tag, stores the service, configures the platform, starts the SDK and
     * registers the tracking listener, in that order.
     */
    public void init(AESpeechService AESpeechService, boolean isAICourse, String appId, String appKey) {
        if (isAICourse)
            SensorTag = "study_center_webview_aicourse_audiorecode";
        // The service goes onto the shared instance, not necessarily on this object. This
        // getInstance call also fills mc if no instance existed, so the SDK init below gets a
        // context.
        getInstance(ApplicationHelper.getAppContext()).maeSpeechService = AESpeechService;

        HashMap<String, String> map = new HashMap<>();
        map.put("state_msg", "speech_init " + "appId:" + appId + "   userId:" + appKey);
        map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
        sensorData(SensorTag, map);
        Vklogger.e("录音测评init appId:" + appId + "   userId:" + appKey);

        // speechWsAddr is only used when speechBaseUrl is set; with no base URL the two-argument
        // config with built-in addresses is used.
        PlatformConfig.setISCPConfig(speechBaseUrl == null ? new ServiceConfig(appId, appKey)
                : new ServiceConfig(appId, appKey, speechBaseUrl, speechWsAddr));
        EvaluateService.getService().init(mc, false);
        // Of these tracker events, only the two error cases notify H5, both with code -1001;
        // success and log events go to analytics only.
        EvaluateService.setTrakListener(new TrackListener() {

            @Override
            public void doOnEvaluateError(EvaluateParam param, String other) {
                error("EvaluateParamError", -1001);
                HashMap<String, String> map = new HashMap<>();
                map.put("state_msg", "doOnEvaluateError： 错误码：" + param + " 其他信息：" + other);
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                sensorData(SensorTag, map);
            }

            @Override
            public void doOnEnginCreateError(String other) {
                HashMap<String, String> map = new HashMap<>();
                error("EvaluateParamError", -1001);
                map.put("state_msg", "doOnEnginCreateError： 其他信息：" + other);
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ApplicationHelper.getAppContext()));
                sensorData(SensorTag, map);
            }

            @Override
            public void doOnEvaluateSuccess(EvaluateParam param, String requestId) {
                HashMap<String, String> map = new HashMap<>();
                map.put("state_msg", "doOnEvaluateSuccess：" + requestId);
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                sensorData(SensorTag, map);
            }

            @Override
            public void doOnEvaluationLog(EvaluateParam param, JSONObject object) {
                // Network state is read once and shared by the events for all keys.
                boolean networkConnectFlag = HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity());
                Vklogger.e("录音测评日志" + object.toString());
                try {
                    // Each key of the log object becomes its own analytics event with that single
                    // key and value; {"a":1,"b":2} gives two events. A JSONException silently
                    // drops the remaining keys.
                    Iterator keys = object.keys();
                    while (keys.hasNext()) {
                        HashMap<String, String> extraData = new HashMap<>();

                        extraData.put("state_msg", "doOnEvaluationLog");
                        extraData.put("net_state", "" + networkConnectFlag);
                        String key = (String) keys.next();
                        String value = object.getString(key);
                        extraData.put(key, value);
                        AEAppraisal.this.sensorData(SensorTag, extraData);

                        Vklogger.e("测评日志key: " + key + ",value:"+value);
                    }
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Uses the student id as the app key; note the parameter order differs from the four-argument
     * init.
     */
    public void init(boolean isAICourse, AESpeechService AESpeechService) {
        init(AESpeechService, isAICourse, "YOUR_APP_ID", "" + AEAccount.StudentId);
    }

    /**
     * textMode is 0 for an image question or one of six listed types, otherwise 3. The recognition
     * types force MP3 off. The limit is converted to milliseconds, so 60 seconds becomes 60000.
     */
    public void start(String refText, int maxRecordSeconds, boolean willFeedAudio, RefTextType refTextType, boolean isAiWithImg, boolean isUsingMp3, String keyWords, boolean sensitiveFiltering) {
        textMode = 3;
        if (isAiWithImg || refTextType == RefTextType.ai_talk || refTextType == RefTextType.cn_chapter || refTextType == RefTextType.cn_recognition || refTextType == RefTextType.cn_rt_recognition || refTextType == RefTextType.cn_sentence || refTextType == RefTextType.cn_word) {
            textMode = 0;
        }
        if (refTextType != null) {
            this.refTextType = refTextType;
        } else {
            this.refTextType = null;
        }

        // Reassigning the parameter is what makes setUseMp3 below receive false.
        if (refTextType == RefTextType.cn_recognition || refTextType == RefTextType.cn_rt_recognition)
            isUsingMp3 = false;

        EvaluateParam param = new EvaluateParam(refText);
        param.setTextMode(textMode);
        param.setKeyWords(keyWords);
        param.setNeedSensitiveFilter(sensitiveFiltering);
        // Set true when audio will be pushed in through feedAudio.
        param.setWillFeedAudio(willFeedAudio); // 边录边喂
        param.setUseMp3(isUsingMp3); // 使用 mp3
        param.setMaxRecordTime(maxRecordSeconds * 1000); // 设置录音超时时间
        param.setRefTextType(this.refTextType);// 设置预录音题型


        reallyStart(param);
    }

    /**
     * Forwards caller-supplied samples to the SDK; used with the willFeedAudio mode.
     */
    public void feedAudio(short[] recode) {

        EvaluateService.getService().feedAudio(recode);
    }

    /**
     * Ignores its refTextType and isAiWithImg arguments: it always uses textMode 3, no question
     * type and the keyWords field, and leaves the feed, MP3 and filter options unset.
     */
    public void start(String refText, int maxRecordSeconds, boolean willFeedAudio, RefTextType refTextType, boolean isAiWithImg) {
        textMode = 3;

        this.refTextType = null;

        EvaluateParam param = new EvaluateParam(refText);
        param.setTextMode(textMode);
        param.setKeyWords(keyWords);
        param.setMaxRecordTime(maxRecordSeconds * 1000); // 设置录音超时时间
        param.setRefTextType(this.refTextType);// 设置预录音题型
        reallyStart(param);
    }

    /**
     * The evaluation callback drives H5 state and result staging; the upload callback turns the
     * staged result into the final message.
     */
    public void reallyStart(final EvaluateParam param) {
        EvaluateService.getService().start(param, new EvaluateCallback() {

            @Override
            public void onRecordStart() {
                Vklogger.e("录音onRecordStart: ");
                did_start();
                HashMap<String, String> map = new HashMap<>();
                map.put("state_msg", "评测器的回调speechStart开始评测：");
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                sensorData(SensorTag, map);
            }

            @Override
            public void onRecordStop() {
                Vklogger.e("录音onRecordStop: ");
                // did_stop also clears the service's in-speech flag before the analytics event is
                // sent.
                did_stop();
                HashMap<String, String> map = new HashMap<>();
                map.put("state_msg", "评测器的回调speechStop结束评测：");
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                sensorData(SensorTag, map);
            }

            @Override
            public void onVolume(float l) {
            }

            @Override
            public void onResult(EvResult evResult) {
                // Only stages the result; H5 receives it after the audio upload completes.
                handTestResult(evResult);
            }

            @Override
            public void onError(EvError evError) {
                Vklogger.e("recode录音onError: " + evError);
                // Any exception while forwarding the SDK error falls back to a generic -1 error.
                try {
                    Gson gson = new Gson();
                    String originError = gson.toJson(evError);
                    error(evError.getMessage(), evError.getCode());
                } catch (Exception e) {
                    error("error", -1);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("state_msg", "onError ：" + "msg->" + evError.getMessage() + " code->" + evError.getCode());
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                sensorData(SensorTag, map);

            }
        }, new UploadCallback() {
            @Override
            public void onUploadCompleted(String vosFilePath) {
                Vklogger.e("recode录音上传vos: " + vosFilePath);
                // If no result has been staged, the upload is silently ignored and H5 receives no
                // result. Any exception while building the result is reported to H5 as a -1 error.
                if (spOut != null && spOut.getResult() != null) {
                    try {
                        // The uploaded path is written into the staged result before it is
                        // serialized, so it appears in the message.
                        spOut.getResult().setWavUrl(vosFilePath);

                        // The result is serialized with fastjson and re-parsed with org.json so
                        // that the raw server result can be nested as an object rather than a
                        // string.
                        String jsonr = com.alibaba.fastjson.JSON.toJSONString(spOut.getResult());
                        JSONObject resultobject = new JSONObject(jsonr);
                        // The raw server result must be valid JSON; otherwise success is never
                        // called and H5 receives a -1 error instead.
                        resultobject.put("resultData", new JSONObject(spOut.getServerResult()));
                        Vklogger.e("录音评测result" + resultobject.toString());
                        // success wraps this as {"action":"result","data":{"result":...}}.
                        success(resultobject.toString());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("last_speechResult_msg", resultobject.toString());
                        map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                        sensorData(SensorTag, map);
                    } catch (Exception e) {
                        error("error", -1);
                    }
                }

            }

            @Override
            public void onUploadFailed() {
                HashMap<String, String> map = new HashMap<>();
                map.put("state_msg", "onUploadFailed");
                Vklogger.e("录音评测result上传失败");
                // A failed upload reports -1 to H5, and the staged result is never sent.
                error("error", -1);
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                sensorData(SensorTag, map);
            }
        });
    }

    public void stop() {
        EvaluateService.getService().stop();
    }

    public void reset() {
        EvaluateService.getService().reset();
    }

    /**
     * Reads the whole file into memory and plays it as 16 kHz mono 16-bit PCM in static mode, with
     * a buffer the size of the file. For example, 3 seconds take 16000 × 2 × 3 = 96000 bytes. I/O
     * errors are only printed.
     */
    public void play() {
        if (pcmFile != null) {
            byte[] data = new byte[(int) pcmFile.length()];// 创建合适的数组
            FileInputStream in;// 新建一个文件输入流
            try {
                in = new FileInputStream(pcmFile);
                BufferedInputStream bin = new BufferedInputStream(in);
                bin.read(data, 0, data.length); // 读取数据到data数组中
                bin.close();
                if (audioTrack != null) {
                    audioTrack.release();
                }
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STATIC);
                audioTrack.write(data, 0, data.length);
                audioTrack.play();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the map under fixed event names; any exception from the analytics call is printed and
     * swallowed.
     */
    public void sensorData(String currentTablayout, HashMap<String, String> map) {
        try {
            SensorHelperUtil.sensorsTrigger("ENGINE_CLASSROOM_TAG:", "超级课堂测评状态", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析结果
    public void handTestResult(EvResult evResult){

        if (evResult == null) {
            error("error", -1);
            return;
        }else{

            Vklogger.e("ENGINE_CLASSROOM_TAG:敏感词："+evResult.getRiskLevel());

            Gson gson = new Gson();
            String originResult = gson.toJson(evResult);
            pcmFile = evResult.getRecordFile();
            OriginSpeechResult originSpeechResult = gson.fromJson(originResult, OriginSpeechResult.class);
            SpeechResult speechResult = new SpeechResult();
            spOut = new SpeechResultOut();
            spOut.setServerResult(evResult.getServerResult());
            speechResult.setLongTermUrl(evResult.getLongTermUrl());
            // aid is the audio URL after its first '/': "abc/def.mp3" gives "def.mp3". With no
            // '/', indexOf returns -1 and the whole URL is kept.
            speechResult.setAid(originSpeechResult.getAudioUrl().substring(originSpeechResult.getAudioUrl().indexOf("/") + 1));
            speechResult.setUrl(originSpeechResult.getAudioUrl());
            speechResult.setTips(originSpeechResult.getTips());
            speechResult.setRid(originSpeechResult.getScoreID());
            speechResult.setTipId(originSpeechResult.getChivoxResult().getResult().getInfo().getTipId());

            SpeechResult.ExtraInfoBean extra = new SpeechResult.ExtraInfoBean();
            SpeechResult.ExtraInfoBean.FluencyBean fluency = new SpeechResult.ExtraInfoBean.FluencyBean();
            // The fluency field carries the overall score, not a separate fluency value.
            fluency.setOverall(originSpeechResult.getChivoxResult().getResult().getOverall());

            extra.setIntegrity(originSpeechResult.getChivoxResult().getResult().getIntegrity());
            extra.setAccuracy(originSpeechResult.getChivoxResult().getResult().getAccuracy());
            List<SpeechResult.WordDetailsBean> detailsList = new ArrayList<>();

            // One WordDetailsBean per detail entry, copying only its score and word.
            for (int i = 0; i < originSpeechResult.getDetails().size(); i++) {
                SpeechResult.WordDetailsBean wordDetailsBean = new SpeechResult.WordDetailsBean();
                wordDetailsBean.setScore(originSpeechResult.getDetails().get(i).getScore());
                wordDetailsBean.setWord(originSpeechResult.getDetails().get(i).getWord());
                detailsList.add(wordDetailsBean);
            }
            speechResult.setWavPath(evResult.getWavFile().getPath());
            extra.setFluency(fluency);
            speechResult.setExtraInfo(extra);
            speechResult.setWordDetails(detailsList);
            speechResult.setScore(originSpeechResult.getScore());
            Vklogger.e("recode录音直接result: " + speechResult.toString());
            // The result is attached only after it is fully built, so the upload callback's
            // non-null check passes only for a complete result.
            spOut.setResult(speechResult);

            // A failure to serialize or post this analytics event is ignored and does not affect
            // the staged result.
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("state_msg", "评测器speechResult输出结果：" + JSON.toJSONString(speechResult));
                map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
                sensorData(SensorTag, map);

            } catch (Exception e) {

            }
        }

    }

    /**
     * Builds {"action":"error","data":{"errormsg":...,"errorcode":...}} and sends it to the
     * AERoomKit "aispeecheva" channel; all exceptions are swallowed after logging.
     */
    private void error(String error, int code) {
        Vklogger.e("native-h5录音（error）");
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("state_msg", " 通知h5error:speecheva error" + code + error);
            map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
            sensorData(SensorTag, map);
            Gson gson = new Gson();
            JSONObject object = new JSONObject();
            try {
                object.put("action", "error");
                JSONObject datato = new JSONObject();
                datato.put("errormsg", error);
                datato.put("errorcode", code);
                object.put("data", datato);
            } catch (JSONException jsonException) {
            }
            try {
                getInstance(ApplicationHelper.getAppContext()).maeSpeechService.serviceCallback("AERoomKit", "aispeecheva", object, new AENativeCallback());
            } catch (Exception e) {
                Vklogger.e("录音 error-exception 437");
            }
        } catch (Exception e) {
            Vklogger.e("ENGINE_CLASSROOM_TAG: 解析 speecheva error出错");
        }

    }

    /**
     * The result text is concatenated into {"result":...}, so it must be valid JSON. If parsing
     * fails, the message is still sent but with only its action and no data.
     */
    private void success(String resulto) {
        try {
            JSONObject object = new JSONObject();
            try {
                object.put("action", "result");
                JSONObject datato = new JSONObject("{\"result\":" + resulto + "}");
                object.put("data", datato);
            } catch (JSONException jsonException) {
            }
            getInstance(ApplicationHelper.getAppContext()).maeSpeechService.serviceCallback("AERoomKit", "aispeecheva", object, new AENativeCallback());

            HashMap<String, String> map = new HashMap<>();
            Vklogger.e("返回给h5录音结果" + resulto);

            map.put("state_msg", " 返回给h5录音结果:" + resulto);
            map.put("net_state", "" + HeartbeatRunnable.isNetworkConnected(ActivityHelper.topActivity()));
            sensorData(SensorTag, map);

            Vklogger.e("speeach result" + resulto);
        } catch (Exception e) {

        }
    }

    /**
     * Sends did_stop with empty data, then marks the service as no longer in speech; there is no
     * guard if the service is unset.
     */
    private void did_stop() {

        Vklogger.e("native-h5 录音（did——stop）");
        JSONObject object = new JSONObject();
        JSONObject datato = new JSONObject();
        try {
            object.put("action", "did_stop");
            object.put("data", datato);
        } catch (JSONException jsonException) {
        }
        getInstance(ApplicationHelper.getAppContext()).maeSpeechService.serviceCallback("AERoomKit", "aispeecheva", object, new AENativeCallback());
        getInstance(ApplicationHelper.getAppContext()).maeSpeechService.setInSpeech(false);
        HashMap<String, String> map = new HashMap<>();
        map.put("state_msg", " 收到sdk停止的回调,并通知h5");
        sensorData(SensorTag, map);
    }

    /**
     * Sends did_start with empty data; unlike did_stop, it leaves the in-speech flag untouched.
     */
    private void did_start() {

        Vklogger.e("native-h5 录音（did——start）");
        JSONObject object = new JSONObject();
        JSONObject datato = new JSONObject();
        try {
            object.put("action", "did_start");
            object.put("data", datato);
        } catch (JSONException jsonException) {
        }
        getInstance(ApplicationHelper.getAppContext()).maeSpeechService.serviceCallback("AERoomKit", "aispeecheva", object, new AENativeCallback());
        HashMap<String, String> map = new HashMap<>();
        map.put("state_msg", " 通知h5测评器正在开始录音");
        sensorData(SensorTag, map);
    }

}
