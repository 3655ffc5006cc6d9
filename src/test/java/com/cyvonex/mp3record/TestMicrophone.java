package com.cyvonex.mp3record;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

/**
 * A microphone for Robolectric's AudioRecord: delivers a 440 Hz tone at real-time pace while
 * recording, and nothing once the recording is stopped (as a drained device buffer does).
 */
public final class TestMicrophone {
    private TestMicrophone() {
    }

    public static void install() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    return 0;
                }
                int rate = record.getSampleRate();
                int n = Math.min(size, rate / 50);
                try {
                    Thread.sleep(n * 1000L / rate);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < n; i++, sample++) {
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / rate));
                }
                return n;
            }
        });
    }
}
