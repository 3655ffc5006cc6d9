/*
 * Has two abstract methods, so it cannot be a lambda; implementers must supply both.
 */
package com.cyvonex.appengine.media.callback;

/**
 * Buffering progress in percent, and buffering that failed.
 */
public interface BufferingUpdateListener {
    void onUpdate(int percent);

    void onError();
}
