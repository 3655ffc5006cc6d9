/*
 * Both methods take the same command, error code and message triple.
 */
package com.cyvonex.seminole;

/**
 * Signalling events from the engine.
 */
public abstract class ISSignalObserver {

    public abstract void onSignalState(String appCmd, int errorCode, String msg);

    public abstract void onRemoteAppData(String appCmd, int errorCode, String msg);
}
