/*
 * The last signal of a recorder, sent after it has released.
 */
package com.cyvonex.mp3record.callback;

/**
 * The recorder has released the microphone and the encoder.
 */
public interface RecordReleaseListener {
    void onRecordReleased();
}
