/*
 * A single-method listener taking the same string as ISApiObserver.onCameraCtrlResponse.
 */
package com.cyvonex.raptor.interfaces;

/**
 * The engine's answer to a cameraCtrl request, as JSON.
 */
public interface CameraCtrlResponseCallback {
    void onCameraCtrlResponse(String info);
}
