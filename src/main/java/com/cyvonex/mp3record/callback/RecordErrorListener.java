/*
 * Called with a numeric failure code and a readable message.
 */
package com.cyvonex.mp3record.callback;

/**
 * Recording failed: 0 parameters or encoder, 1 microphone, 2 output file.
 */
public interface RecordErrorListener {
    void onRecordError(int errorCode, String errorMessage);
}
