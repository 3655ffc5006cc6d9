/*
 * Receives one integer volume reading per call.
 */
package com.cyvonex.mp3record.callback;

/**
 * Volume of the last recorded frames.
 */
public interface RecordVolumeListener {
    void onRecordVolume(int volume);
}
