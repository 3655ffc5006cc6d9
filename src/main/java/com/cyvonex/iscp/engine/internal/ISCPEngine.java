/*
 * Drives one speech-evaluation session at a time through the IDLE, INIT, RECORDING and WAITING
 * states. start queues an init frame on a SocketWorker, starts a Recorder whose frames go to the
 * same socket, and then connects. Server replies come back through onSocketMessage. Constant-type
 * sessions get their partial results passed on, and a final result converts the cached audio,
 * finishes the socket, uploads the audio and reports the URL to the UploadCallback on the main
 * thread. Timeouts run as messages on a private HandlerThread, and every finished result, error or
 * reset returns the state to IDLE, which start requires.
 */
package com.cyvonex.iscp.engine.internal;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.engine.report.IscpReporter;
import com.cyvonex.iscp.engine.report.callback.IscpCallback;
import com.cyvonex.iscp.libopus.OpusUtils;
import com.cyvonex.iscp.mp3.Encoder;
import com.cyvonex.libraryeva.EvaluateService;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.core.Constants;
import com.cyvonex.libraryeva.core.NetworkTestClient;
import com.cyvonex.libraryeva.listener.UploadCallback;
import com.cyvonex.libraryeva.model.AudioFmtType;
import com.cyvonex.libraryeva.model.EvaluateParam;
import com.cyvonex.libraryeva.model.RefTextType;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各种状态管理
 */
public class ISCPEngine {

    private static final String TAG = ISCPEngine.class.getName();

    /**
     * Message codes for workHandler. Each one is handled by the switch in the constructor.
     */
    static final int MSG_INIT_TIMEOUT = 1001;
    static final int MSG_WAIT_TIMEOUT = 1002;
    static final int MSG_MAX_VAD_TIMEOUT = 1003;
    static final int MSG_DANGER_VAD_TIMEOUT = 1006;

    private Handler workHandler;
    private Handler mainHandler;

    /**
     * Opus encoder handle passed to the Recorder. It stays -1 until an opus session creates an
     * encoder in initRecorder.
     */
    private long encoderHandle = -1;
    /**
     * Count and sum of the recorder's volume samples. start resets them, and computeOverall
     * averages them into the client-built score.
     */
    private volatile int volumeCount = 0;
    private volatile float volumeSum = 0;

    private EvaluateParam evaluateParam;
    private ISCPService.EvaluateCallback evaluateCallback;
    private UploadCallback uploadCallback;
    private SocketWorker socketWorker;
    private Recorder recorder;

    private String audioPath;
    private String traceId;

    /**
     * Only start moves the state out of IDLE. Finished results, errors, reset and
     * stopRecording(true) put it back.
     */
    private ENGINE_STATE engineState = ENGINE_STATE.IDLE;

    private enum ENGINE_STATE {
        IDLE,                       // idle
        INIT,                       // set up
        RECORDING,                  // start record
        WAITING                     // stop record
    }

    /**
     * Runs once, through InstanceHolder. EvaluateService.mAppContext must already be set, because
     * its main looper backs mainHandler.
     */
    private ISCPEngine() {
        HandlerThread handlerThread = new HandlerThread("platform engine thread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // All timeout handling happens on the engine thread, so it is ordered with other
                // messages posted to workHandler.
                switch (msg.what) {
                    // Both the init and wait timeouts end the session: the error is reported as
                    // finished, the engine is reset, and IscpConfig is told to switch host for the
                    // next attempt.
                    case MSG_INIT_TIMEOUT:
                        com.cyvonex.iscp.common.LogUtil.warn(TAG, "MESSAGE_INIT_TIMEOUT");
                        ISCPEngine.this.onError(-1004, "MESSAGE_INIT_TIMEOUT", true);
                        ISCPEngine.this.reset();
                        IscpConfig.switchHost(traceId);
                        break;
                    case MSG_WAIT_TIMEOUT:
                        ISCPEngine.this.onError(-1004, "MESSAGE_WAIT_TIMEOUT", true);
                        ISCPEngine.this.reset();
                        com.cyvonex.iscp.common.LogUtil.warn(TAG, "MESSAGE_WAIT_TIMEOUT");
                        IscpConfig.switchHost(traceId);
                        break;
                    case MSG_MAX_VAD_TIMEOUT:
                        // Arms the second-stage timer before stopping. If no server answer cancels
                        // MSG_DANGER_VAD_TIMEOUT within IscpConfig.reconnectDelay, the session is
                        // closed locally. stopRecording(false) keeps that timer alive.
                        workHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_DANGER_VAD_TIMEOUT), IscpConfig.reconnectDelay);
                        stopRecording(false);
                        //记录Max VAD触发
                        Constants.trackStep("max vad time is reaching, stop is called, current host = "+ IscpConfig.currentWsAddr, traceId);
                        ISCPSensorUtils.trackStep("max vad time is reaching, stop is called");
                        break;
                    // No final result arrived after the VAD limit. The socket is aborted, and a
                    // result built on the client is delivered as finished, which sets the state to
                    // IDLE.
                    case MSG_DANGER_VAD_TIMEOUT:
                        //记录Max VAD触发后仍没有收到服务器响应
                        ISCPSensorUtils.trackStep("danger vad time is reaching, release network");
                        Constants.trackStep("danger vad time is reaching, release network, current host = "+ IscpConfig.currentWsAddr, traceId);
                        abortSocket();
                        String mockResult = buildMockResult();
                        ISCPEngine.this.onResult(mockResult, "", audioPath, true);
                        break;
                    // Message code 2000 restarts the ping test on the engine thread.
                    case 2000:
                        NetworkTestClient.getInstance().startPingTest();
                        break;
                    default:
                        break;
                }
            }
        };

        mainHandler = new Handler(EvaluateService.mAppContext.getMainLooper());
    }

    /**
     * Returns false and reports -1002 to the given callback when a session is already active. The
     * stored callback and state are left untouched in that case.
     */
    public boolean start(EvaluateParam param, ISCPService.EvaluateCallback callback, UploadCallback uploadCallback) {
        if (engineState != ENGINE_STATE.IDLE) {
            onStartError(-1002, "could not start engine", false, callback);
            Constants.trackStep("start called while state is:" + engineState, "");
            com.cyvonex.iscp.common.LogUtil.info(TAG, "start called while state is:" + engineState);
            return false;
        }

        // A new trace id per session. It tags every tracking call below and is passed to the
        // socket and ping client.
        this.traceId = generateMagicNumber();

        ISCPSensorUtils.trackId = this.traceId;
        ISCPSensorUtils.trackStart(param, IscpConfig.currentWsAddr, System.currentTimeMillis() - IscpConfig.lastNetworkCheck);

        this.evaluateParam = param;
        this.evaluateCallback = callback;
        this.uploadCallback = uploadCallback;
        engineState = ENGINE_STATE.INIT;

        volumeCount = 0;
        volumeSum = 0;

        // Drops any timeout left over from the previous session before new timers are armed.
        workHandler.removeCallbacksAndMessages(null);

        // The VAD limit is armed only for VAD sessions with a positive maximum duration. Otherwise
        // no second-stage timer ever starts.
        if (this.evaluateParam.isVadType() && this.evaluateParam.getVadMaxRecordDuration() > 0) {
            workHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_MAX_VAD_TIMEOUT), this.evaluateParam.getVadMaxRecordDuration());
        }
        // The last argument is 10 for opus and 5 for all other formats.
        socketWorker = new SocketWorker(workHandler, traceId,
                IscpConfig.appId,
                AudioFmtType.af_opus == evaluateParam.getAudioFmtType() ? 10 : 5);

        NetworkTestClient.getInstance().init(workHandler, traceId);
        NetworkTestClient.getInstance().startPingTest();

        Constants.trackStep("start called while state is:" + engineState, traceId );

        // The init frame is queued before the recorder exists, so it precedes any audio frame. The
        // connection is opened last, after both are set up.
        sendInitFrame();

        initRecorder();

        bindSocketCallback();

        return true;
    }

    /**
     * Records the connect time in IscpConfig, then opens the socket. Its callbacks feed
     * onSocketMessage or end the session.
     */
    private void bindSocketCallback() {
        IscpConfig.lastRetryTime = System.currentTimeMillis();

        ISCPSensorUtils.trackStartConnect();

        socketWorker.connect(new SocketWorker.SocketWorkerCallback() {
            @Override
            public void onMessage(int errCode, String errTxt, String result, int autoStopValue) {
                // An autoStopValue of 1 or more becomes the success flag. onSocketMessage only
                // accepts results when it is set.
                ISCPEngine.this.onSocketMessage(errCode, errTxt, result, autoStopValue >= 1);
            }

            @Override
            public void onError(int errCode, String errTxt) {
                // failed switch host
                IscpConfig.switchHost(traceId);

                stopRecording(true);
                ISCPEngine.this.onError(errCode, errTxt, true);
            }
        });
    }

    /**
     * Carries no audio, only the JSON from buildInitJson.
     */
    private void sendInitFrame() {
        socketWorker.enqueue(new StructData(StructData.DataStatus.init, null, buildInitJson()));
    }

    /**
     * Picks the cache path and encoder by format. mp3 and opus set up their encoders here, while
     * pcm needs none.
     */
    private void initRecorder() {
        audioPath = IscpConfig.getAudioCachePath(evaluateParam.getAudioFmtType());
        if (AudioFmtType.af_mp3 == evaluateParam.getAudioFmtType()) {
            Encoder.init(16000, 1, 16000, 24);
        } else if (AudioFmtType.af_opus == evaluateParam.getAudioFmtType()) {
            encoderHandle = OpusUtils.createEncoder(16000, 1, 10, 32000);
        }
        recorder = new Recorder(audioPath, evaluateParam.getAudioFmtType(), evaluateParam.isWillFeedAudio(), encoderHandle);
        // A positive getMaxRecordTime overrides the global IscpConfig.maxTimeout. A value of 0 or
        // below keeps the default.
        long recordTimeout = IscpConfig.maxTimeout;
        if (evaluateParam.getMaxRecordTime() > 0) {
            recordTimeout = evaluateParam.getMaxRecordTime();
            com.cyvonex.iscp.common.LogUtil.info(TAG, "recordTimeout set to " + recordTimeout);
        }
        // The state becomes RECORDING only if the recorder actually starts. If start fails, the
        // state stays at INIT.
        if (recorder.start(recorderListener, recordTimeout, traceId)) {
            engineState = ENGINE_STATE.RECORDING;
            if (evaluateCallback != null) {
                evaluateCallback.onRecordStart();
            }
        }
    }

    /**
     * needTrackStop marks an error stop. It also cancels the second-stage VAD timer and forces
     * IDLE. A normal stop only moves RECORDING to WAITING and leaves any pending timer to fire.
     * Always returns true.
     */
    public boolean stopRecording(boolean needTrackStop) {
        IscpConfig.lastSwitchTime = System.currentTimeMillis();

        ISCPSensorUtils.trackStop(System.currentTimeMillis() - IscpConfig.lastNetworkCheck, needTrackStop ? "errorStop" : "normalStop");

        com.cyvonex.iscp.common.LogUtil.info(TAG, "stopRecording called the state is:" + engineState);
        Constants.trackStep("stopRecording is called while state is " + engineState + " current host: " + IscpConfig.currentWsAddr, traceId);

        NetworkTestClient.getInstance().stopPingTest();

        // The VAD limit no longer applies once recording has been asked to stop, whichever path
        // called this.
        workHandler.removeMessages(MSG_MAX_VAD_TIMEOUT);
        // The recorder is stopped only from RECORDING. A session still in INIT (recorder failed to
        // start) keeps its state on a normal stop.
        if (engineState == ENGINE_STATE.RECORDING) {
            engineState = ENGINE_STATE.WAITING;
            if (recorder != null) {
                recorder.stop();
            }
        }
        if (needTrackStop) {
            workHandler.removeMessages(MSG_DANGER_VAD_TIMEOUT);
            engineState = ENGINE_STATE.IDLE;
        }
        return true;
    }

    /**
     * Expects start to have run, since recorder and socketWorker are used without null checks.
     * Cancels both VAD timers and the ping test, then returns to IDLE.
     */
    public void reset() {
        ISCPSensorUtils.trackRest();

        Constants.trackStep("reset is called while state is " + engineState, traceId);

        workHandler.removeMessages(MSG_MAX_VAD_TIMEOUT);
        workHandler.removeMessages(MSG_DANGER_VAD_TIMEOUT);

        NetworkTestClient.getInstance().stopPingTest();

        recorder.stop();
        engineState = ENGINE_STATE.IDLE;
        socketWorker.abort();
        com.cyvonex.iscp.common.LogUtil.info(TAG, com.cyvonex.iscp.engine.internal.ISCPEngine.class.getName() + ".reset()");
    }

    /**
     * Recorder events drive the socket queue and the session state.
     */
    private Recorder.RecorderListener recorderListener = new Recorder.RecorderListener() {

        @Override
        public void onRecorderData(byte[] buffer) {
            // An empty buffer marks the end of the audio. It is queued as the last frame, while
            // non-empty buffers go as voice frames.
            if (buffer.length > 0) {
                socketWorker.enqueue(new StructData(StructData.DataStatus.voice, buffer, null));
            } else {
                socketWorker.enqueue(new StructData(StructData.DataStatus.last, buffer, null));
            }
        }

        @Override
        public void onRecorderStopped(boolean timeout) {
            if (timeout) {
                Constants.trackStep("record timeout", traceId);
                if (evaluateCallback != null) {
                    evaluateCallback.onRecordStop();
                }
                stopRecording(false);
            }
        }

        @Override
        public void onVolume(float volume) {
            volumeCount++;
            volumeSum += volume;
            if(evaluateCallback != null){
                evaluateCallback.onVolume(volume);
            }
        }

        // Recording failures end the session as finished errors, -1006 for the recorder and -1007
        // for the file.
        @Override
        public void onRecorderError() {
            //录音失败
            stopRecording(true);
            ISCPEngine.this.onError(-1006, "ERROR_NO_RECORD_PERMISSION", true);
        }

        @Override
        public void onFileError() {
            //文件错误
            stopRecording(true);
            ISCPEngine.this.onError(-1007, "ERROR_NO_STORAGE_PERMISSION", true);
        }

    };

    /**
     * Any server message cancels the init timeout, since the connection has answered.
     */
    private void onSocketMessage(int errCode, String errTxt, String result, boolean success) {
        workHandler.removeMessages(MSG_INIT_TIMEOUT);

        // 10000 is the only code treated as a valid reply. Every other code ends the session
        // through onServerError.
        if (10000 != errCode) {
            onServerError(errCode, errTxt, result);
        } else {
            // Results are accepted while WAITING after a stop, or during RECORDING for
            // constant-type sessions that stream partial results. Anything else, including replies
            // in INIT, is only logged.
            if (engineState == ENGINE_STATE.WAITING && success) {
                onServerSuccess(result);
            } else if (engineState == ENGINE_STATE.RECORDING && evaluateParam.isConstantType() && success) {
                onServerSuccess(result);
            } else {
                com.cyvonex.iscp.common.LogUtil.info(TAG, "receive data from server while state is: " + engineState);
            }
        }
    }

    private void onServerError(int errCode, String errTxt, String result) {
        com.cyvonex.iscp.common.LogUtil.warn(TAG, "receive Error code from server:" + errCode);
        Constants.trackError("receive Error code from server:" + errCode, traceId);
        workHandler.removeMessages(MSG_WAIT_TIMEOUT);
        workHandler.removeMessages(MSG_MAX_VAD_TIMEOUT);
        stopRecording(true);
        // The server's result text is appended to the error text, so the caller sees both.
        onError(errCode, errTxt + result, true);
        socketWorker.abort();
    }

    /**
     * Splits partial results from final ones. A final result ends the socket, converts the audio
     * and resolves its URL, either from the server or from an upload.
     */
    private void onServerSuccess(String result) {
        workHandler.removeMessages(MSG_WAIT_TIMEOUT);

        com.cyvonex.iscp.common.LogUtil.info(TAG, "onServerSuccessResponse---------------magicNumber:" + traceId + " data=" + result);

        String scoreId = "";
        String audioUrl = "";
        String longTermUrl = "";
        boolean stopRecord = false;
        int urlStatus = 0;
        boolean last = false;

        JSONObject data = null;
        // On a parse error the defaults stay: empty scoreId and audioUrl, last false. If "view" is
        // missing, data is still set but its fields keep their defaults.
        try {
            data = new JSONObject(result);
            scoreId = data.optString("scoreId");
            last = data.optBoolean("last");
            JSONObject view = data.getJSONObject("view");
            audioUrl = view.optString("audioUrl");
            urlStatus = view.optInt("urlStatus");
            longTermUrl = view.optString("longTermUrl");
            stopRecord = view.optBoolean("stopRecord");
        } catch (Exception e) {
            com.cyvonex.iscp.common.LogUtil.warn(TAG, e.getMessage());
        }
        final String finalScoreId = scoreId;
        final JSONObject resultJson = data;

        // Passes the last flag to the socket worker before any branch runs.
        if (null != socketWorker) {
            socketWorker.flushReceiveInfo(last);
        }

        // A non-last result in constant mode is partial. If the server asks to stop, recording
        // ends, queued frames are cleared and the recorder sends empty data. The result is
        // delivered without finishing the session.
        if (evaluateParam.isConstantType() && !last) {
            if (stopRecord) {
                stopRecording(false);
                if (null != socketWorker) {
                    socketWorker.clearQueue();
                }
                recorder.sendEmptyData();
            }
            onResult(result, scoreId, audioPath, false);
            return;
        }

        // Past the early return, either the result is last or the mode isn't constant, so both VAD
        // timers are cancelled here.
        if (last || !evaluateParam.isConstantType()) {
            workHandler.removeMessages(MSG_MAX_VAD_TIMEOUT);
            workHandler.removeMessages(MSG_DANGER_VAD_TIMEOUT);
        }

        //记录后端终极结果返回
        Constants.trackStep("get last server result ", traceId);
        ISCPSensorUtils.trackStep("get last server result ");

        NetworkTestClient.getInstance().stopPingTest();

        final String reportPath;
        // pcm is converted to wav, mp3 is reported as cached, and every other format goes through
        // the opus-to-wav conversion.
        AudioFmtType fmt = evaluateParam.getAudioFmtType();
        if (AudioFmtType.af_pcm == fmt) {
            reportPath = IscpReporter.convertPcmToWav(audioPath);
        } else if (AudioFmtType.af_mp3 == fmt){
            reportPath = audioPath;
        } else {
            reportPath = IscpReporter.convertOpusToWav(audioPath);
        }

        // The upload callback is taken and cleared, so it is used for this result only. The upload
        // callbacks below hold the local copy.
        final UploadCallback callback = uploadCallback;
        uploadCallback = null;

        finishSocket();

        // When the server already supplied an audioUrl, the result is delivered at once as
        // finished. The upload only affects the UploadCallback.
        if (!TextUtils.isEmpty(audioUrl)) {
            onResult(result, scoreId, reportPath, true);
            // A urlStatus of 1 means the server's longTermUrl is reported after 100 ms with no
            // upload. Any other value uploads the report file and posts the returned URL.
            if (urlStatus != 1) {
                IscpReporter.uploadFile(EvaluateService.mAppContext, IscpConfig.appId, scoreId, reportPath, new IscpCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        final String url = (String) data;
                        postUploadSuccess(callback, url);
                    }

                    @Override
                    public void onFail() {
                        postUploadFailed(callback);
                    }
                });
            } else {
                postUploadSuccessDelayed(callback, longTermUrl, 100L);
            }
        } else {
            com.cyvonex.iscp.common.LogUtil.info(TAG, "audioUrl empty data:" + result);

            // Without an audioUrl the result is held until the upload ends. Until then the state
            // does not return to IDLE, so start is refused.
            IscpReporter.uploadFile(EvaluateService.mAppContext, IscpConfig.appId, scoreId, reportPath, new IscpCallback() {
                @Override
                public void onSuccess(Object data) {
                    final String url = (String) data;
                    String newData = result;
                    // Writes the uploaded URL into view.audioUrl. If the JSON is missing or has no
                    // "view", the original result text is delivered unchanged.
                    if (null != resultJson) {
                        try {
                            resultJson.getJSONObject("view").put("audioUrl", url);
                            newData = resultJson.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    com.cyvonex.iscp.common.LogUtil.info(TAG, "IscpReporter success,newData is " + newData );
                    ISCPEngine.this.onResult(newData, finalScoreId, reportPath, true);
                    postUploadSuccessDelayed(callback, url, 100L);
                }

                @Override
                public void onFail() {
                    com.cyvonex.iscp.common.LogUtil.warn(TAG, "IscpReporter fail, report fail");
                    // A failed upload ends the session as an error, and the result is never
                    // delivered.
                    ISCPEngine.this.onError(-1000, "upload to cdn fail", true);
                }
            });
        }
    }

    /**
     * Builds a final result on the client for the second-stage VAD timeout. overall and rhythm
     * come from the recorded volume, and netStatus comes from the ping test. A JSONException
     * leaves whatever fields were already added.
     */
    private String buildMockResult() {
        JSONObject mockResult = new JSONObject();
        try {
            mockResult.put("last", true);
            mockResult.put("scoreId", "872c720b890546118985be9bbfb984ce");
            mockResult.put("type", "eval");
            mockResult.put("sourceFrom", "client");
            JSONObject view = new JSONObject();
            view.put("details", new JSONArray());
            view.put("accuracy", "111");
            view.put("audioUrl", "https://media.example/learning/edu/iscp/audio/1cf36c9ae3744883aad24f71661b4276.wav");
            view.put("longTermUrl", "https://media.example/learning/edu/iscp/audio/1cf36c9ae3744883aad24f71661b4276.wav");
            view.put("end", 5155);
            view.put("fluency", 0);
            view.put("overall", computeOverall());
            view.put("rhythm", computeOverall());
            view.put("start", 170);
            view.put("tipId", 0);
            view.put("total", 5692);
            view.put("urlStatus", "1");
            view.put("vadStatus", "2");
            view.put("sourceFrom", "client");
            mockResult.put("view", view);
            JSONObject netStatus = new JSONObject();
            netStatus.put("pingOverTime", NetworkTestClient.getInstance().getPingStatus().getPingOverTime());
            netStatus.put("pingLost", NetworkTestClient.getInstance().getPingStatus().getPingLost());
            netStatus.put("pingFailed", NetworkTestClient.getInstance().getPingStatus().getPingFailed());
            netStatus.put("netState", NetworkTestClient.getInstance().getPingStatus().getNetState());
            mockResult.put("netStatus", netStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mockResult.toString();
    }

    /**
     * The parameter shadows the audioPath field. The callback gets the session's cache path and
     * the path passed in, which is the converted report file for final results. Only isFinished
     * moves the state to IDLE.
     */
    private void onResult(String result, String scoreId, String audioPath, boolean isFinished) {
        if (evaluateCallback != null) {
            evaluateCallback.onResult(result, ISCPEngine.this.audioPath, audioPath);
        } else {
            com.cyvonex.iscp.common.LogUtil.warn(TAG, "send success while callback is null, state = " + engineState);
            Constants.trackError("success while callback is null", traceId);
            ISCPSensorUtils.trackError(-1000, "success while callback is null");
        }
        if (isFinished) {
            engineState = ENGINE_STATE.IDLE;
        }
    }

    private void onError(int errCode, String errTxt, boolean isFinished) {
        // The socket is aborted on every error, even when no callback is left to notify.
        abortSocket();

        if (evaluateCallback != null) {
            evaluateCallback.onError(errCode, errTxt);
            // Clearing the callback means the caller hears at most one error per session. Later
            // results only log that the callback is null.
            evaluateCallback = null;

            ISCPSensorUtils.trackError(errCode, errTxt);
            Constants.trackError("errCode = " + errCode +" message = " + errTxt+" current host = "+IscpConfig.currentWsAddr, traceId);
        }

        if (isFinished) {
            engineState = ENGINE_STATE.IDLE;
        }
    }

    /**
     * Uses the callback passed to start, not the stored one, so a rejected start does not disturb
     * the active session. traceId here still belongs to that session.
     */
    private void onStartError(int errCode, String errTxt, boolean isFinished, ISCPService.EvaluateCallback evaluateCallback) {
        if (evaluateCallback != null) {
            evaluateCallback.onError(errCode, errTxt);

            ISCPSensorUtils.trackError(errCode, errTxt);
            Constants.trackError("errCode = " + errCode +" message = " + errTxt+" current host = "+IscpConfig.currentWsAddr, traceId);
        }

        if (isFinished) {
            engineState = ENGINE_STATE.IDLE;
        }
    }

    /**
     * cdn上传成功回调
     */
    private void postUploadSuccess(final UploadCallback callback, final String url) {
        // Nothing is posted when there is no callback. Otherwise the URL is delivered on the main
        // looper.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadCompleted(url);

                    ISCPSensorUtils.trackStep("uplaod succes: " + url);
                }
            });
        }
    }

    /**
     * cdn上传成功回调(延时回调)
     */
    private void postUploadSuccessDelayed(final UploadCallback callback, final String url, long delayed) {
        // The null check runs inside the runnable, after the delay.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUploadCompleted(url);

                    ISCPSensorUtils.trackStep("uplaod succes: " + url);
                }
            }
        }, delayed);
    }

    /**
     * cdn上传失败回调
     */
    private void postUploadFailed(final UploadCallback callback) {
        // Failure is reported on the main looper, and only when a callback exists.
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onUploadFailed();
                }
            });
        }
    }

    private void finishSocket() {
        if (null != socketWorker) {
            socketWorker.finish();
        }
    }

    private void abortSocket() {
        if (null != socketWorker) {
            socketWorker.abort();
        }
    }

    /**
     * The holder class is loaded on the first call, so the engine and its thread are created
     * lazily and once.
     */
    public static ISCPEngine getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ISCPEngine INSTANCE = new ISCPEngine();
    }

    private float computeOverall(){
        //平均值*3000,截断为0-100之间
        float overallScore = 10;
        if(volumeCount > 0){
            float avg = volumeSum*3000/volumeCount;
            // Averages at or above 100 become 100. Averages of 0 or below become 10, the same as
            // no samples.
            overallScore = avg >= 100 ? 100 : avg <= 0 ? 10 : avg;
            // Truncates to one decimal: a volume sum of 0.0282 over 2 samples gives an average of
            // 42.3, so 423 and then 42.3.
            overallScore = ((int)(overallScore * 10))/10f;
        }
        return overallScore;
    }

    /**
     * Builds the session's init JSON from evaluateParam. If a put throws, the fields added so far
     * are still returned.
     */
    @NonNull
    private JSONObject buildInitJson() {
        JSONObject json = new JSONObject();
        try {
            RefTextType refType = evaluateParam.getRefTextType();
            json.put("appId", IscpConfig.appId);
            json.put("textMode", evaluateParam.getTextMode());
            // Falls back to evalMode 1 when no reference-text type is set.
            json.put("evalMode", refType == null ? 1 : evaluateParam.getRefTextType().value());
            json.put("refText", evaluateParam.getRefText());
            // In text mode 0 an empty object is sent. Otherwise refText must itself parse as a
            // JSON object, or the exception skips every field after this one.
            json.put("refTextObj", evaluateParam.getTextMode() == 0 ? new JSONObject() : new JSONObject(evaluateParam.getRefText()));
            if (evaluateParam.getRefTextType() == RefTextType.ai_talk) {
                json.put("keyWords", evaluateParam.getKeyWords());
            }
            json.put("rank", 100);
            json.put("useVAD", evaluateParam.isVadType());
            json.put("vadSensivity", evaluateParam.getVadSensivity());
            json.put("vadDuration", evaluateParam.getVadDuration());
            json.put("vadMaxRecordDuration", evaluateParam.getVadMaxRecordDuration());
            json.put("needSensitiveFilter", evaluateParam.isNeedSensitiveFilter());
            // pcm sends no audioFormat. Every other format sends its value.
            if (AudioFmtType.af_pcm != evaluateParam.getAudioFmtType()) {
                json.put("audioFormat", evaluateParam.getAudioFmtType().getValue());
            }
            com.cyvonex.iscp.common.LogUtil.debug(TAG, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Joins the current network error count with a random number padded to at least 9 digits. A
     * count of 2 and a draw of 12345 give "2-000012345". Draws of 1000000000 or more keep all 10
     * digits.
     */
    private String generateMagicNumber() {
        Random random = new Random();
        return IscpConfig.netErrorCount + "-" + String.format("%09d", random.nextInt(Integer.MAX_VALUE));
    }

    private short[] toShortArray(byte[] data) {
        short[] shorts = new short[data.length / 2];//实际应该返回的short数组
        short[] temp = new short[2];
        int limit = 0;
        for (int i = 0; i < shorts.length; i++) {
            temp[0] = data[limit++];
            temp[1] = data[limit++];
            shorts[i] = (short) (temp[0] + temp[1] * 256);
        }
        return shorts;
    }
}
