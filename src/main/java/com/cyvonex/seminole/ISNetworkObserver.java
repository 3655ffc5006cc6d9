/*
 * Takes this package's LinkState, not NetWorkCallBack's enum of the same names.
 */
package com.cyvonex.seminole;

/**
 * Link state changes from the engine.
 */
public abstract class ISNetworkObserver {

    public abstract void onConnectionState(LinkState linkState, String message);
}
