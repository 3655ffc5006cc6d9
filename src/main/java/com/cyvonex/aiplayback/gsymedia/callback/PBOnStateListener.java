/*
 * A single callback that receives each new state as an int.
 */
package com.cyvonex.aiplayback.gsymedia.callback;

/**
 * Each state change of a playback player (the player's CURRENT_STATE_* value).
 */
public interface PBOnStateListener {
    void setState(int state);
}
