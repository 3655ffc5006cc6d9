/*
 * Static entry points into a native library, which is loaded once when the class is first
 * initialized; all encoding work is done on the native side.
 */
package com.cyvonex.iscp.mp3;

import androidx.annotation.Keep;

@Keep
public class Encoder {

    static {
        System.loadLibrary("iscpmp3lame");
    }

    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate) {
        // Calls the five-argument init with quality fixed at 7.
        init(inSamplerate, outChannel, outSamplerate, outBitrate, 7);
    }

    public static native void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality);

    public static native int encode(short[] leftBuffer, short[] rightBuffer, int bufferSize, byte[] mp3Buffer);

    public static native int flush(byte[] mp3buf);

    public static native void close();
}
