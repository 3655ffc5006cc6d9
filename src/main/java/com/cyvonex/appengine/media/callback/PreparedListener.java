/*
 * Its single no-argument method lets a lambda implement it.
 */
package com.cyvonex.appengine.media.callback;

/**
 * The player has prepared its media.
 */
public interface PreparedListener {
    void onPrepared();
}
