/*
 * JNI bindings to a native Opus encoder and decoder; the native library loads when this class is
 * first initialized. The create calls return a long native handle, which encode or decode takes
 * and the matching destroy call releases.
 */
package com.cyvonex.iscp.libopus;

public class OpusUtils {
    static {
        System.loadLibrary("iscpopusJni");
    }

    public static native long createEncoder(int sampleRate, int channels, int opusApp,
                                            int desiredBitrate);

    public static native void destroyEncoder(long encoder);

    public static native int encode(long handler, short[] pcmData, int frameSize, byte[] buffer);

    public static native long createDecoder(int sampleRate, int channels, int streams,
                                            int coupledStreams);

    public static native void destroyDecoder(long decoder);

    public static native int decode(long decoder, byte[] data, short[] pcmData);

}
