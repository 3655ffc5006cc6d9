// Stand-in for the native LAME encoder of the speech library (libiscpmp3lame, not to be had for the host): a Robolectric shadow that hands on to the app's jump3r-based LameUtil stand-in.
package com.cyvonex.iscp.mp3;

import com.cyvonex.mp3record.LameUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Encoder.class)
public class ShadowEncoder {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded: LameUtil does its work
    }

    @Implementation
    protected static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        LameUtil.init(inSamplerate, outChannel, outSamplerate, outBitrate, quality);
    }

    @Implementation
    protected static int encode(short[] leftBuffer, short[] rightBuffer, int bufferSize, byte[] mp3Buffer) {
        return LameUtil.encode(leftBuffer, rightBuffer, bufferSize, mp3Buffer);
    }

    @Implementation
    protected static int flush(byte[] mp3buf) {
        return LameUtil.flush(mp3buf);
    }

    @Implementation
    protected static void close() {
        LameUtil.close();
    }
}
