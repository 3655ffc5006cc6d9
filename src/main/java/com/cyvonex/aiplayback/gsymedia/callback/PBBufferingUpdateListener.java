/*
 * Implemented by the screen; onError carries no detail, and onUpdate gives a percent.
 */
package com.cyvonex.aiplayback.gsymedia.callback;

/**
 * Buffer progress of a playback player, and its buffering error.
 */
public interface PBBufferingUpdateListener {
    void onError();

    void onUpdate(int percent);
}
