/*
 * Declares its own LinkState, separate from the engine's seminole LinkState, which has the same
 * three names.
 */
package com.cyvonex.raptor.interfaces;

/**
 * The engine's link to its servers.
 */
public interface NetWorkCallBack {
    void onConnectionState(LinkState linkState, String msg);

    enum LinkState {
        CONNECTING, CONNECTED, UNCONNECTED
    }
}
