// Stand-in for the native Opus codec (libiscpopusJni, not to be had for the host): a Robolectric shadow that codes each sample as one G.711 mu-law byte, so encode and decode round-trip.
package com.cyvonex.iscp.libopus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OpusUtils.class)
public class ShadowOpusUtils {
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded: this shadow does its work
    }

    @Implementation
    protected static long createEncoder(int sampleRate, int channels, int opusApp, int desiredBitrate) {
        return 1;
    }

    @Implementation
    protected static void destroyEncoder(long encoder) {
    }

    /** One byte a sample, as many samples as the buffer holds; returns the bytes written. */
    @Implementation
    protected static int encode(long handler, short[] pcmData, int frameSize, byte[] buffer) {
        // The frameSize argument is ignored: every sample that fits is coded as one byte, so the
        // output grows with the input, whereas an Opus encoder codes exactly one frame of
        // frameSize samples into a packet far smaller than the PCM.
        int n = Math.min(pcmData.length, buffer.length);
        for (int i = 0; i < n; i++) {
            buffer[i] = linearToMuLaw(pcmData[i]);
        }
        return n;
    }

    @Implementation
    protected static long createDecoder(int sampleRate, int channels, int streams, int coupledStreams) {
        return 2;
    }

    @Implementation
    protected static void destroyDecoder(long decoder) {
    }

    /** Returns the samples decoded, one for each byte that fits. */
    @Implementation
    protected static int decode(long decoder, byte[] data, short[] pcmData) {
        int n = Math.min(data.length, pcmData.length);
        for (int i = 0; i < n; i++) {
            pcmData[i] = muLawToLinear(data[i]);
        }
        return n;
    }

    static byte linearToMuLaw(short pcm) {
        int sample = pcm;
        int sign = (sample >> 8) & 0x80;
        if (sign != 0) {
            sample = -sample;
        }
        if (sample > CLIP) {
            sample = CLIP;
        }
        sample += BIAS;
        int exponent = 7;
        for (int mask = 0x4000; (sample & mask) == 0 && exponent > 0; mask >>= 1) {
            exponent--;
        }
        int mantissa = (sample >> (exponent + 3)) & 0x0F;
        return (byte) ~(sign | (exponent << 4) | mantissa);
    }

    static short muLawToLinear(byte b) {
        int u = ~b & 0xFF;
        int sign = u & 0x80;
        int exponent = (u >> 4) & 0x07;
        int mantissa = u & 0x0F;
        int sample = (((mantissa << 3) + BIAS) << exponent) - BIAS;
        return (short) (sign != 0 ? -sample : sample);
    }
}
