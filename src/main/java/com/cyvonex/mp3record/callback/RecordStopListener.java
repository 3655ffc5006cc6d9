/*
 * Called once the MP3 output is finished and usable.
 */
package com.cyvonex.mp3record.callback;

/**
 * Recording has stopped and the MP3 file is complete.
 */
public interface RecordStopListener {
    void onRecordStopped();
}
