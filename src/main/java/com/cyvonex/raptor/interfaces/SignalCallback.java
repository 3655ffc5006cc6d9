/*
 * onSignalState has an empty default, so a listener that only wants remote data implements just
 * onRemoteAppData.
 */
package com.cyvonex.raptor.interfaces;

/**
 * Signalling from the engine: data sent by the other side of the room, and the state of the
 * signal channel.
 */
public interface SignalCallback {
    void onRemoteAppData(String cmd, int error, String data);

    default void onSignalState(String cmd, int state, String data) {
    }
}
