/*
 * Exposes one install call that registers a per-record source factory with ShadowAudioRecord. Each
 * source keeps its own sample counter, so the wave continues unbroken from one read to the next.
 * After filling the buffer, it raises the record's new-position event by reflection.
 */
package com.cyvonex.mp3record;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * A microphone for Robolectric's AudioRecord: delivers a 440 Hz tone at real-time pace while
 * recording, and nothing once the recording is stopped (as a drained device buffer does). Like the
 * native layer, it posts a new-position event as the frames come in (the shadow keeps no period,
 * so one event a read).
 */
public final class TestMicrophone {
    /**
     * The private constructor blocks instances; the class is used only through install.
     */
    private TestMicrophone() {
    }

    /**
     * postEventFromNative is not public, so it is found and opened by reflection; the record goes
     * in wrapped in a WeakReference as the first argument.
     */
    private static void postNewPosition(AudioRecord record) {
        try {
            Method post = AudioRecord.class.getDeclaredMethod("postEventFromNative",
                    Object.class, int.class, int.class, int.class, Object.class);
            post.setAccessible(true);
            post.invoke(null, new WeakReference<>(record), 3 /* NATIVE_EVENT_NEW_POS */, 0, 0, null);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an unchecked exception thrown out of the read call.
            throw new IllegalStateException(e);
        }
    }

    public static void install() {
        // The provider is set statically on the shadow, so it covers AudioRecord instances created
        // after install.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    return 0;
                }
                int rate = record.getSampleRate();
                // One read delivers at most 20 ms of audio: at 44100 Hz, rate / 50 = 882 samples,
                // and the sleep is 882 * 1000 / 44100 = 20 ms.
                int n = Math.min(size, rate / 50);
                try {
                    Thread.sleep(n * 1000L / rate);
                } catch (InterruptedException e) {
                    // An interrupted read returns 0 samples, the same as a stopped recording.
                    return 0;
                }
                for (int i = 0; i < n; i++, sample++) {
                    // sample keeps counting across reads, so the phase carries on; an amplitude of
                    // 8000 stays well inside the short range of 32767.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / rate));
                }
                postNewPosition(record);
                return n;
            }
        });
    }
}
