/*
 * Runs one evaluation at a time on the engine from IscpEvaluateEngine and relays its messages to
 * an EvaluateCallback on the Android main thread. start() checks the status, then subscribes to
 * the engine's message stream. That stream is split into a sampled volume group and a status
 * group, and parseMessage maps each message to a callback and advances mStatus. The status goes 1
 * on start, 2 on started, 3 on stoped, and back to 0 when the stream completes or fails or on
 * reset(). Frames passed to feedAudio while recording are queued and taken out by readAudio.
 */
package com.cyvonex.libraryeva.core;

import android.util.Log;

import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.iscp.engine.IscpEvaluateEngine;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.core.engin.EvaluateEngin;
import com.cyvonex.libraryeva.exception.EvException;
import com.cyvonex.libraryeva.listener.EvaluateCallback;
import com.cyvonex.libraryeva.listener.UploadCallback;
import com.cyvonex.libraryeva.model.EvError;
import com.cyvonex.libraryeva.model.EvMessage;
import com.cyvonex.libraryeva.model.EvMessageType;
import com.cyvonex.libraryeva.model.EvResult;
import com.cyvonex.libraryeva.model.EvaluateParam;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.observables.GroupedObservable;

public class EvaluateManager {

    private static final String TAG = EvaluateManager.class.getName();

    /**
     * Set on each start; stop, reset and feedAudio do nothing while it is null.
     */
    private EvaluateEngin mEngin;
    /**
     * Callback of the latest run, read by both message observers and by handleError.
     */
    private EvaluateCallback mCallBack;
    private static EvaluateManager mInstance = null;
    /**
     * Run state: 0 no run, 1 start called, 2 recording started, 3 recording stopped; only 0 lets
     * start proceed and only 2 accepts audio.
     */
    private int mStatus = 0;
    /**
     * Group keys: volume messages go to the sampled stream, every other type to the status stream.
     */
    private static final int GROUP_MESSAGE_VOLUME = 0;
    private static final int GROUP_MESSAGE_STATUS = 1;

    /**
     * Time of the last stoped message, used to measure how long the result took after recording
     * ended.
     */
    private long mVoiceStopTime;
    /**
     * Frame queue between feedAudio and readAudio, cleared on each start so frames from an earlier
     * run are not read.
     */
    private LinkedBlockingQueue<short[]> audioBuffer = new LinkedBlockingQueue<>();


    private EvaluateManager() {
    }

    /**
     * Creates the single shared manager lazily under a class lock.
     */
    public static EvaluateManager getInstance() {
        if (mInstance == null) {
            synchronized (EvaluateManager.class) {
                if (mInstance == null) {
                    mInstance = new EvaluateManager();
                }
            }
        }
        return mInstance;
    }

    public void start(EvaluateParam param, EvaluateCallback callback) {
        start(param, callback, null);
    }

    public void start(EvaluateParam param, EvaluateCallback callback, UploadCallback upload) {
        // A start while a run is active is rejected with code -1002 and leaves the running session
        // untouched.
        if (mStatus != 0) {
            if (callback != null) {
                EvError error = new EvError();
                error.setCode(-1002);
                error.setMessage("can not start when the engin is in running");
                LogUtil.warn(TAG, "can not start when the engin is in running：" + mStatus);
                Constants.trackStep("can not start when the engin is in running：" + mStatus, "");
                callback.onError(error);
            }
            return;
        }

        IscpConfig.lastNetworkCheck = System.currentTimeMillis();

        // Cleared before the engine check, so even a failed start discards old frames.
        audioBuffer.clear();

        mEngin = IscpEvaluateEngine.getInstance();
        // A null engine gives code -1009; the error is reported and tracked only when a callback
        // is given.
        if (mEngin == null) {//iscp没有初始化
            if (callback != null) {
                EvError error = new EvError();
                error.setCode(-1009);
                error.setMessage("can not start when the engin is in running");
                callback.onError(error);
                /****************************触发采集错误数据***************************/
                ISCPSensorUtils.trackError(-1009,"can not start when the engin is in running ");
            }
            return;
        }

        Constants.trackStep("start is called, current host: " + IscpConfig.currentWsAddr, "");
        // Status moves to 1 before subscribing, so any later start call is rejected until this run
        // ends.
        mStatus = 1;
        this.mCallBack = callback;
        mEngin.start(param, upload)
                .groupBy(new Func1<EvMessage, Integer>() {
                    @Override
                    public Integer call(EvMessage message) {
                        if (message.getType() == EvMessageType.volume) {
                            return GROUP_MESSAGE_VOLUME;
                        }
                        return GROUP_MESSAGE_STATUS;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupedObservable<Integer, EvMessage>>() {
                    @Override
                    public void onCompleted() {
                        evaluateComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error reaches the callback first, then the status drops to 0 so a
                        // new start is allowed.
                        handleError(e);
                        evaluateComplete();
                    }

                    @Override
                    public void onNext(GroupedObservable<Integer, EvMessage> group) {
                        if (group.getKey() == GROUP_MESSAGE_VOLUME) {
                            handleVolumeMessage(group);
                        } else {
                            handleStatusMessage(group);
                        }

                    }
                });

    }


    /**
     * Status changes only when the engine then sends stoped or ends the stream, not here.
     */
    public void stop() {
        if (mEngin == null) {
            return;
        }
        mEngin.stop();
    }

    /**
     * Status is cleared before the null check, so reset allows a new start even with no engine.
     */
    public void reset() {
        mStatus = 0;
        if (mEngin == null) {
            return;
        }
        mEngin.reset();
    }

    public int getStatus() {
        return mStatus;
    }


    /**
     * started sets status 2 and reports record start; stoped sets 3, reports stop and stamps the
     * stop time; volume forwards a Float; result forwards an EvResult. Status changes even when
     * callback is null.
     */
    private void parseMessage(EvMessage message, EvaluateCallback callback) {
        if (message == null) {
            return;
        }
        EvMessageType type = message.getType();
        switch (type) {
            case started:
                mStatus = 2;
                if (callback != null) {
                    callback.onRecordStart();
                }
                break;
            case stoped:
                mStatus = 3;
                if (callback != null) {
                    callback.onRecordStop();
                }
                mVoiceStopTime = System.currentTimeMillis();
                break;
            case volume:
                if (callback != null) {
                    callback.onVolume((Float) message.getValue());
                }
                break;
            case result:
                if (callback != null) {
                    EvResult result = (EvResult) message.getValue();
                    callback.onResult(result);
                    // Measured from the last stoped message, e.g. stop at 10000 ms and result at
                    // 10850 ms gives 850.
                    long responseTime = System.currentTimeMillis() - mVoiceStopTime;
                    // Only the last result, or a result whose param is not a constant type, is
                    // tracked; the engine tag is "iscp" for an IscpEvaluateEngine and "chivox"
                    // otherwise.
                    if (result.isLast() || !result.getParam().isConstantType()) {
                        Constants.trackVoiceResult("success, current host: " + IscpConfig.currentWsAddr,
                                responseTime, (mEngin instanceof IscpEvaluateEngine) ? "iscp" : "chivox");
                    }
                }
                break;
        }
    }


    /**
     * Completion and errors are ignored here; the outer observer in start handles them.
     */
    private Observer<EvMessage> generateVolumeMessageObserver() {
        Observer<EvMessage> observer = new Observer<EvMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EvMessage evMessage) {
                parseMessage(evMessage, mCallBack);
            }
        };
        return observer;
    }

    /**
     * Like the volume observer, it hands each message to parseMessage with the current callback.
     */
    private Observer<EvMessage> generateStatusMessageObserver() {
        Observer<EvMessage> observer = new Observer<EvMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(EvMessage evMessage) {
                parseMessage(evMessage, mCallBack);
            }
        };
        return observer;
    }

    private void handleVolumeMessage(Observable<EvMessage> group) {
        if (group == null) {
            return;
        }
        int interval = Constants.INTERVAL_VOLUME_DEFUALT;
        // Drops volume messages the subscriber cannot keep up with and passes on only the latest
        // per 200 ms window, e.g. ten readings in one window give one onVolume call.
        group.onBackpressureDrop()
                .sample(interval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(generateVolumeMessageObserver());
    }

    private void handleStatusMessage(Observable<EvMessage> group) {
        if (group == null) {
            return;
        }
        // Status messages are not sampled, so each started, stoped and result message reaches
        // parseMessage.
        group.observeOn(AndroidSchedulers.mainThread())
                .subscribe(generateStatusMessageObserver());
    }


    /**
     * An EvException keeps its code and message. Any other Throwable gets -1010 and its message,
     * or, when that is null, its stack trace cut to 300 characters, which is also sent as a
     * tracked error.
     */
    private void handleError(Throwable e) {
        if (mCallBack == null) {
            return;
        }
        EvError error = new EvError();
        if (e instanceof EvException) {
            EvException ee = (EvException) e;
            error.setCode(ee.getCode());
            error.setMessage(ee.getMessage());
        } else {
            error.setCode(-1010);
            if (e.getMessage()!=null){
                error.setMessage(e.getMessage());
            }else {
                try{
                    String message = Log.getStackTraceString(e);
                    if (message!=null &&message.length()>300){
                        message = message.substring(0,300);
                    }
                    error.setMessage(message);
                    /****************************触发采集错误数据（英文）***************************/
                    Constants.trackError(message,"");
                }catch (Exception ee){
                    ee.printStackTrace();
                }
            }
        }

        mCallBack.onError(error);
        LogUtil.info(TAG, "handleError()" + error.getMessage());
        // The error code is passed in the timeslot slot of the voice result event.
        Constants.trackVoiceResult("error", error.getCode(),
                (mEngin instanceof IscpEvaluateEngine) ? "iscp" : "chivox");
    }


    private void evaluateComplete() {
        LogUtil.info(TAG, "evaluateComplete()");
        mStatus = 0;
    }

    /**
     * Accepts a frame only while status is 2; before start, after stop or with no engine it
     * returns false and the frame is dropped.
     */
    public boolean feedAudio(short[] buffer) {
        if (mEngin == null) {
            return false;
        }
        if (getStatus() == 2) {
            return audioBuffer.offer(buffer);
        }
        return false;
    }


    /**
     * Waits up to 2 s for a frame: a timeout returns null, while an interrupt returns an empty
     * array.
     */
    public short[] readAudio() {
        try {
            return audioBuffer.poll(2000,TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return new short[0];
        }
    }

}
