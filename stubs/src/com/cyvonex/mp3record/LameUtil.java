// Stand-in for the native LAME MP3 encoder library (JNI): encodes through jump3r, a Java port of LAME.
package com.cyvonex.mp3record;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {

    private static LameEncoder encoder;
    private static int channels = 1;
    private static byte[] pending = new byte[0];

    /**
     * Starts an encoder for 16-bit PCM; returns 0, or -1 when LAME refuses the settings.
     */
    public static synchronized int init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        close();
        try {
            channels = outChannel > 1 ? 2 : 1;
            // outSamplerate is never read here, so the MP3 keeps the input sample rate; LAME
            // itself resamples to the requested output rate when that rate differs from the input.
            AudioFormat source = new AudioFormat(inSamplerate, 16, channels, true, false);
            encoder = new LameEncoder(source, outBitrate, channels == 1 ? LameEncoder.CHANNEL_MODE_MONO
                    : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
            pending = new byte[0];
            return 0;
        } catch (RuntimeException e) {
            encoder = null;
            return -1;
        }
    }

    /**
     * Encodes samples from the left (and, in stereo, right) buffer into mp3Buffer; returns the
     * number of MP3 bytes written, or a negative value on error (-1 not initialised, -2 buffer too small).
     */
    public static synchronized int encode(short[] leftBuffer, short[] rightBuffer, int samples, byte[] mp3Buffer) {
        if (encoder == null) {
            return -1;
        }
        byte[] pcm = new byte[pending.length + samples * channels * 2];
        System.arraycopy(pending, 0, pcm, 0, pending.length);
        int p = pending.length;
        for (int i = 0; i < samples; i++) {
            p = putSample(pcm, p, leftBuffer[i]);
            if (channels == 2) {
                p = putSample(pcm, p, rightBuffer[i]);
            }
        }
        int chunk = encoder.getPCMBufferSize();
        int offset = 0;
        int written = 0;
        byte[] out = new byte[encoder.getMP3BufferSize()];
        while (pcm.length - offset >= chunk) {
            int n = encoder.encodeBuffer(pcm, offset, chunk, out);
            if (n < 0) {
                return n;
            }
            if (written + n > mp3Buffer.length) {
                return -2;
            }
            System.arraycopy(out, 0, mp3Buffer, written, n);
            written += n;
            offset += chunk;
        }
        pending = new byte[pcm.length - offset];
        System.arraycopy(pcm, offset, pending, 0, pending.length);
        return written;
    }

    /**
     * Encodes what is left and writes the last frames; returns the number of bytes written.
     */
    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        int written = 0;
        byte[] out = new byte[encoder.getMP3BufferSize()];
        if (pending.length > 0) {
            int n = encoder.encodeBuffer(pending, 0, pending.length, out);
            if (n > 0) {
                n = Math.min(n, mp3buf.length);
                System.arraycopy(out, 0, mp3buf, 0, n);
                written = n;
            }
            pending = new byte[0];
        }
        int n = encoder.encodeFinish(out);
        if (n > 0) {
            n = Math.min(n, mp3buf.length - written);
            System.arraycopy(out, 0, mp3buf, written, n);
            written += n;
        }
        return written;
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
        pending = new byte[0];
    }

    private static int putSample(byte[] pcm, int p, short s) {
        pcm[p] = (byte) (s & 0xff);
        pcm[p + 1] = (byte) ((s >> 8) & 0xff);
        return p + 2;
    }
}
