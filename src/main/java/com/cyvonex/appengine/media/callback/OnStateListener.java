/*
 * Has a single method, so a lambda or method reference can implement it.
 */
package com.cyvonex.appengine.media.callback;

/**
 * Every player state change (the player's CURRENT_STATE_* values).
 */
public interface OnStateListener {
    void setState(int state);
}
