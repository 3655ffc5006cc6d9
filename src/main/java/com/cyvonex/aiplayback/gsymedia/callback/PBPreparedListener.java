/*
 * A no-argument callback, fired when preparation completes.
 */
package com.cyvonex.aiplayback.gsymedia.callback;

/**
 * Called once a playback player has prepared its media.
 */
public interface PBPreparedListener {
    void onPrepared();
}
