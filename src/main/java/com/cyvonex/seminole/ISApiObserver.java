/*
 * Abstract callbacks that an engine user subclasses. onClassroomState carries a state with an
 * error code and message, and onException passes failures as text only.
 */
package com.cyvonex.seminole;

/**
 * Classroom and device-control events from the engine.
 */
public abstract class ISApiObserver {

    public abstract void onClassroomState(String state, int errorCode, String msg);

    public abstract void onCoreInitState(String msg);

    public abstract void onCameraCtrlResponse(String info);

    public abstract void onMicCtrlResponse(String info);

    public abstract void onSpeakerCtrlResponse(String info);

    public abstract void onAppData(String cmd, int error, String appData);

    public abstract void onException(String msg);
}
