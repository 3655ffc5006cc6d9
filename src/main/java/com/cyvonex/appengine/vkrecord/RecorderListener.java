/*
 * Callback pair for one recording: a success call with type and path, or an error call with a
 * message.
 */
package com.cyvonex.appengine.vkrecord;

/**
 * Result of a recording: the type (video 1, photo 2) and the file, or why there is none.
 */
public interface RecorderListener {
    void onGetResult(int type, String filePath);

    void onError(String msg);
}
