/*
 * Same parameter types as ISApiObserver.onAppData, so the engine's values fit unchanged.
 */
package com.cyvonex.raptor.interfaces;

/**
 * App commands the engine hands up: the command, its error code and the payload.
 */
public interface AppCmdCallback {
    void onAppData(String cmd, int error, String data);
}
