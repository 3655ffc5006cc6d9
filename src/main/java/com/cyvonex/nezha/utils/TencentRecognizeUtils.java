/*
 * Wraps an AAI speech recognition client as shared static state. init creates the client once,
 * using HTTPS and concurrency limits. startRecognize clears the collected text, initializes if
 * needed, and starts a microphone recognition request with a 16k English model on a new thread.
 * The state listener records the request id that stopRecognize later uses to end that request. The
 * result listener stores each returned text under its index and passes the joined text of all
 * indexes to the single registered callback. release drops the client so the next start builds a
 * new one.
 */
package com.cyvonex.nezha.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.aai.AAIClient;
import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.config.ClientConfiguration;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.exception.ServerException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;
import com.tencent.aai.model.type.AudioRecognizeTemplate;
import com.tencent.aai.model.type.EngineModelType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class TencentRecognizeUtils {
    /**
     * Only the request id from the latest onStartRecord is kept, and stopRecognize stops that one.
     */
    private static int requestId;
    private static AAIClient client;
    private static OnRecognizeCallBack callback;
    /**
     * Insertion order is kept, and putting an existing key keeps its place. For example, slice 0
     * "hel", then segment 0 "hello", then slice 1 "wor" join to "hellowor", with no separators.
     */
    private static LinkedHashMap<String, String> results = new LinkedHashMap<>();
    private static String joinResults(Map<String, String> results) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : results.entrySet()) {
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    public interface OnRecognizeCallBack {
        public void recognize(final String msg);
        //开始录音
        public void onStartRecord();
        //录音结束
        public void onStopRecord();
        //发生错误
        public void onFailure();
    }

   /**
    * The ClientConfiguration setters run on every call, but the client is built only while it is
    * null. A construction failure is logged and leaves client null, and "succ" is logged either
    * way.
    */
   public static void init(Context context){
       int SPP_ID = 0;
       String SECRET_KEY = "YOUR_SECRET_KEY";
       String SECRET_ID = "YOUR_SECRET_ID";
       LocalCredentialProvider provider = new LocalCredentialProvider(SECRET_KEY);

       ClientConfiguration.setServerProtocolHttps(true);
       // These calls limit concurrent recognitions to 2 and concurrent slices to 10.
       ClientConfiguration.setMaxAudioRecognizeConcurrentNumber(2);
       ClientConfiguration.setMaxRecognizeSliceConcurrentNumber(10);
        if (client == null) {
            try {
                client = new AAIClient(context, SPP_ID, 0, SECRET_ID, provider);
            } catch (ClientException e) {
                e.printStackTrace();
                LogUtils.logDebug("TencentRecognizeUtils new AAIClient error", e.toString());
            }
        }
        LogUtils.logDebug("TencentRecognizeUtils init", "succ");
    }

    static final AudioRecognizeResultListener resultListener = new AudioRecognizeResultListener() {
        // This flag stays true until the first non-empty slice text of a segment arrives, and
        // onSegmentSuccess resets it. It gates only the timing block below.
        boolean firstResponse = true;

        @Override
        public void onSliceSuccess(AudioRecognizeRequest audioRecognizeRequest, AudioRecognizeResult audioRecognizeResult, int i) {
            if (firstResponse) {
                if (!TextUtils.isEmpty(audioRecognizeResult.getText())) {
                    firstResponse = false;
                    Date dt = new Date();
                    SimpleDateFormat matter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
                    String firstResponseTime = matter2.format(dt);
                    String logFirstResponseFormat = "voice flow order = %d, receive first response in %s, result is = %s";
                    String.format(logFirstResponseFormat, i, firstResponseTime, audioRecognizeResult.getText());
                }
            }
            // Partial text for index i overwrites the earlier entry for i, so a growing sentence
            // replaces itself instead of repeating.
            results.put(String.valueOf(i), audioRecognizeResult.getText());
            final String msg = joinResults(results);
            LogUtils.logDebug("TencentRecognizeUtils onSliceSuccess" , "msg=" + audioRecognizeResult.getText());
            if (callback != null) {
                callback.recognize(msg);
            }
        }
        @Override
        public void onSegmentSuccess(AudioRecognizeRequest audioRecognizeRequest, AudioRecognizeResult audioRecognizeResult, int i) {
            // The flag is reset so the first non-empty slice of the next segment is timed again.
            firstResponse = true;
            results.put(String.valueOf(i), audioRecognizeResult.getText());
            final String msg = joinResults(results);
            LogUtils.logDebug("TencentRecognizeUtils onSegmentSuccess" , "msg=" + msg);
            if (callback != null) {
                callback.recognize(msg);
            }
        }
        @Override
        public void onSuccess(AudioRecognizeRequest audioRecognizeRequest, String s) {
            LogUtils.logDebug("TencentRecognizeUtils onSuccess" , "onSuccess..:" + s);
        }
        @Override
        public void onFailure(AudioRecognizeRequest audioRecognizeRequest, ClientException e, ServerException e1) {
            // Either exception may be null. The callback's onFailure is called in every case.
            if (e != null) {
                LogUtils.logDebug("TencentRecognizeUtils onFailure" , "onFailure..:" + e.toString());
            }
            if (e1 != null) {
                LogUtils.logDebug("TencentRecognizeUtils onFailure" , "onFailure..:" + e1.toString());
            }
            if (callback != null) {
                callback.onFailure();
            }
        }
    };

    static final AudioRecognizeStateListener stateListener = new AudioRecognizeStateListener() {
        @Override
        public void onStartRecord(AudioRecognizeRequest audioRecognizeRequest) {
            // This id is captured here so stopRecognize can target the running request.
            requestId = audioRecognizeRequest.getRequestId();
            LogUtils.logDebug("TencentRecognizeUtils onStartRecord" , "onStartRecord..");
            if (callback != null) {
                callback.onStartRecord();
            }
        }
        @Override
        public void onVoiceFlowStartRecognize(AudioRecognizeRequest audioRecognizeRequest, int i) {
        }
        @Override
        public void onVoiceFlowFinishRecognize(AudioRecognizeRequest audioRecognizeRequest, int i) {
        }
        @Override
        public void onStopRecord(AudioRecognizeRequest audioRecognizeRequest) {
            LogUtils.logDebug("TencentRecognizeUtils onStopRecord" , "onStopRecord..");
            if (callback != null) {
                callback.onStopRecord();
            }
        }
        @Override
        public void onVoiceFlowFinish(AudioRecognizeRequest audioRecognizeRequest, int i) {
        }
        @Override
        public void onVoiceFlowStart(AudioRecognizeRequest audioRecognizeRequest, int i) {
        }
        @Override
        public void onVoiceVolume(AudioRecognizeRequest audioRecognizeRequest, int i) {
        }
    };

    /**
     * 结果超时监听
     */
    static final AudioRecognizeTimeoutListener timeoutListener = new AudioRecognizeTimeoutListener() {

        @Override
        public void onFirstVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
        }

        @Override
        public void onNextVoiceFlowTimeout(AudioRecognizeRequest audioRecognizeRequest) {
        }

    };

    public static void startRecognize(Context context) {
        // Clearing first keeps the previous session's text out of the joined results.
        results.clear();
        if (client == null) {
            init(context);
        }
        final AAIClient aaiClient = client;
        // If init could not create a client, the callback gets onFailure and no thread is started.
        if (aaiClient == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        final AudioRecognizeRequest request = new AudioRecognizeRequest.Builder()
                .pcmAudioDataSource(new AudioRecordDataSource())
                // 设置不同的模型
                .template(new AudioRecognizeTemplate(EngineModelType.EngineModelType16KEN, 0, 0)).build();
        // Silence detection is on while the start and end timeouts are off. The silence thresholds
        // are 1000 ms minimum and 10 s maximum, with a 10 s limit on silence at the start. Volume
        // callbacks come at least 80 ms apart, and sensitivity is 1.8.
        final AudioRecognizeConfiguration configuration = new AudioRecognizeConfiguration.Builder()
                .enableAudioStartTimeout(false).enableAudioEndTimeout(false).enableSilentDetect(true)
                .minAudioFlowSilenceTime(1000).maxAudioFlowSilenceTime(10 * 1000).maxAudioStartSilenceTime(10 * 1000)
                .minVolumeCallbackTime(80)
                .sensitive(1.8f)
                .build();
        // startAudioRecognize runs on a new thread, off the caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread with the client captured before it started.
                aaiClient.startAudioRecognize(request, resultListener, stateListener, timeoutListener, configuration);
            }
        }).start();
    }

    public static void stopRecognize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // stop stays false both when there is no client and when the client reports no
                // task for requestId, and either case logs the same message.
                boolean stop = false;
                // client is read when the thread runs, so a release that happens first leaves
                // nothing to stop.
                if (client != null) {
                    stop = client.stopAudioRecognize(requestId);
                    LogUtils.logDebug("TencentRecognizeUtils", "stopRecognize" + stop);
                }
                if (!stop) {
                    LogUtils.logDebug("TencentRecognizeUtils", "不存在任务，无法停止");
                }
            }
        }).start();
    }

    public static void release() {
        // client is set to null, so a later startRecognize builds a new instance.
        if (client != null) {
            client.release();
            client = null;
        }
    }

    /**
     * Only one callback is held, and it replaces the previous one. Passing null silences all
     * notifications.
     */
    public static void setCallBack(OnRecognizeCallBack callBack) {
        callback = callBack;
    }
}
