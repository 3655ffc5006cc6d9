/*
 * Receives API events from the engine's observer base class and relays them to a SeminoleCallBack,
 * one method per event. Each handler first passes a text line to Logger2, then forwards to the
 * callback only when one was supplied, so a null callback makes every event a silent drop. Some
 * handlers pass on fewer values than they receive.
 */
package com.cyvonex.raptor.observer;

import com.cyvonex.raptor.SeminoleCallBack;
import com.cyvonex.raptor.util.Logger2;
import com.cyvonex.seminole.ISApiObserver;

public class SeminoleAPiObserver extends ISApiObserver {
    /**
     * Set once in the constructor and may be null; every handler checks it before use.
     */
    SeminoleCallBack callBack;

    public SeminoleAPiObserver(SeminoleCallBack callBack) {
        super();
        this.callBack = callBack;
    }

    @Override
    public void onClassroomState(String state, int errorCode, String msg) {
        Logger2.info("onClassroomState:" + state + "  errorCode:" + errorCode+"    msg:"+msg);
        if (callBack != null) {
            // Only the state reaches the callback; errorCode and msg are logged and then dropped.
            callBack.onClassroomState(state);
        }
    }

    @Override
    public void onCoreInitState(String msg) {
        Logger2.info("onCoreInitState" +msg);
        if (callBack != null) {
            callBack.onCoreInitState(msg);
        }
    }

    @Override
    public void onCameraCtrlResponse(String info) {
        Logger2.info("onCameraCtrlResponse:" + info);
        if (callBack != null) {
            callBack.onCameraCtrlResponse(info);
        }
    }

    @Override
    public void onMicCtrlResponse(String info) {
        Logger2.info("onMicCtrlResponse:" + info);
        if (callBack != null) {
            callBack.onMicCtrlResponse(info);
        }
    }

    @Override
    public void onSpeakerCtrlResponse(String info) {
        Logger2.info("onSpeakerCtrlResponse:" + info);
        if (callBack != null) {
            callBack.onSpeakerCtrlResponse(info);

        }
    }

    @Override
    public void onAppData(String cmd, int error, String appData) {
        Logger2.info("onClassroomState: onAppDatav"+"    "+cmd+"     ;   "+appData);
        if (callBack != null) {
            // Unlike onClassroomState, all three values, including the error code, are forwarded
            // unchanged.
            callBack.onAppData(cmd, error, appData);
        }
    }

    /**
     * Exception reports from the engine are ignored: nothing is logged or forwarded.
     */
    @Override
    public void onException(String s) {

    }
}
