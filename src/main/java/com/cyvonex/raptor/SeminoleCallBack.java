/*
 * Collects the per-topic listener methods of the interfaces package into one type and adds
 * onPreProcessPriviewVideoFrame, the only method that returns a value. Some signatures differ from
 * the engine observers' own. onConnectionState takes NetWorkCallBack.LinkState rather than the
 * engine's LinkState, so an implementation maps one enum onto the other.
 */
package com.cyvonex.raptor;

import com.cyvonex.raptor.interfaces.NetWorkCallBack;
import com.cyvonex.seminole.ISAudioFrame;
import com.cyvonex.seminole.ISVideoFrame;

/**
 * Everything the engine's observers and logger hand up, in one place; RaptorImpl implements it
 * and fans the calls out to the registered callbacks.
 */
public interface SeminoleCallBack {
    void onCoreInitState(String state);

    /**
     * Takes only the state name; the error code and message that ISApiObserver.onClassroomState
     * also receives have no parameter here.
     */
    void onClassroomState(String state);

    void onCameraCtrlResponse(String cameraCtrlResponseInfo);

    void onMicCtrlResponse(String micCtrlResponseInfo);

    void onSpeakerCtrlResponse(String speakerCtrlResponseInfo);

    void onAppData(String userId, int streamId, String data);

    void onRemoteAudioFrame(String userId, ISAudioFrame audioFrame);

    void onRemoteAudioVolume(String userId, int volume);

    void onRemoteVideoFrame(String userId, ISVideoFrame videoFrame);

    /**
     * Returns an ISVideoFrame in answer to the preview frame given.
     */
    ISVideoFrame onPreProcessPriviewVideoFrame(String videoFrameName, ISVideoFrame videoFrame);

    void onPriviewVideoFrame(String videoFrameName, ISVideoFrame videoFrame);

    void onConnectionState(NetWorkCallBack.LinkState linkState, String msg);

    void onSignalState(String userId, int streamId, String data);

    void onRemoteAppData(String userId, int streamId, String data);

    void warn(String tag, String msg);

    void debug(String tag, String msg);

    void error(String tag, String msg);

    void info(String tag, String msg);

    void verbose(String tag, String msg);

    void sc(String tag, String msg);
}
