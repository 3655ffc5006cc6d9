/*
 * Called once setup succeeds, just before recording begins.
 */
package com.cyvonex.mp3record.callback;

/**
 * The microphone, encoder and output file are ready; recording starts.
 */
public interface RecordPreparedListener {
    void onRecordPrepared();
}
