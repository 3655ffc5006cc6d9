/*
 * Captures 16 kHz mono 16-bit audio on a thread started by start(). The audio comes from the
 * microphone or, in feed mode, from EvaluateManager.readAudio. Each loop pass reads one chunk,
 * reports its RMS volume and hands it to encodeAndWrite. That method gathers chunks in
 * pendingSamples until chunkSize are held, encodes them as mp3, opus or little-endian PCM, writes
 * the bytes to filePath and passes them to the listener. The loop ends when stop() clears the
 * recording flag or after packageCount passes. A final empty chunk then flushes leftovers, the mp3
 * tail and an empty end marker, and releases the opus encoder.
 */
package com.cyvonex.iscp.engine.internal;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cyvonex.iscp.common.LogUtil;
import com.cyvonex.iscp.libopus.OpusUtils;
import com.cyvonex.iscp.mp3.Encoder;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.core.Constants;
import com.cyvonex.libraryeva.core.EvaluateManager;
import com.cyvonex.libraryeva.model.AudioFmtType;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Background recorder that encodes audio (mp3, opus or pcm), writes it to a file and passes it to a listener.
 */
class Recorder {

    private static final String TAG = "com.cyvonex.iscp.engine.internal.Recorder";

    private final AudioFmtType format;
    private final boolean feedMode;
    /**
     * Volatile because stop() clears it from the caller's thread while runRecordLoop polls it on
     * the recorder thread.
     */
    private volatile boolean recording;
    /**
     * Samples per read; this default is replaced in start() by the per-format size.
     */
    private int bufferSize = 1600;
    private AudioRecord audioRecord;
    /**
     * Upper bound on loop passes, set in start() from the timeout; zero-length reads count as
     * passes too.
     */
    private int packageCount = 0;
    private String traceId = ""; // magic number
    private RecorderListener listener;
    private String filePath;
    private static final int sampleRate = 16000;
    private static final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Chunks waiting to be merged; each entry is a private copy made in encodeAndWrite.
     */
    private List<short[]> pendingSamples = new ArrayList<>();
    /**
     * Number of chunks merged per encode, recomputed on every non-empty read.
     */
    private int chunkSize = 2;

    /**
     * Destroyed by releaseEncoder on the final flush, so one handle serves one recording.
     */
    private long encoderHandle;  // opus encoder handler

    Recorder(String path, AudioFmtType fmt, boolean feedMode, long encoderHandle) {
        filePath = path;
        this.format = fmt;
        this.feedMode = feedMode;
        this.encoderHandle = encoderHandle;

    }

    public boolean start(RecorderListener listener, long recordTimeout, String traceId) {
        this.listener = listener;
        // mp3 reads 4096 samples, pcm 1600 and opus 640, that is 256, 100 and 40 ms at 16 kHz.
        bufferSize = AudioFmtType.af_mp3 == format ? 4096 :
                AudioFmtType.af_pcm == format ? 1600 : 640;
        // 16 is samples per millisecond at 16 kHz, so recordTimeout is read as milliseconds: 10000
        // with pcm gives 10000 * 16 / 1600 = 100 passes.
        packageCount =  (int) (recordTimeout * 16 / bufferSize);
        this.traceId = traceId;
        try {
            if (!feedMode) {
                // Releases any AudioRecord left from an earlier start before a new one is made.
                stop();
                // The last argument is in bytes; at two bytes per 16-bit sample it holds exactly
                // one read.
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize * 2);
                audioRecord.startRecording();
            }
            // Set before the thread starts, otherwise the loop would skip straight to the final
            // flush.
            recording = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    runRecordLoop();
                }
            }, "AudioRecorder Thread");
            thread.start();

        } catch (Exception e) {
            // Reached when the AudioRecord cannot be created or started or the thread cannot
            // start; the caller gets false.
            Constants.trackError("startRecording()", "");
            LogUtil.warn(TAG, "recorder.startRecording() fail");
            listener.onRecorderError();
            return false;
        }
        Constants.trackStep("recorder_start recordTimeout=" + recordTimeout, this.traceId);
        return true;
    }

    /**
     * In feed mode this only clears the flag; the loop sees it on its next check and then runs the
     * final flush.
     */
    public synchronized void stop() {
        recording = false;
        if (audioRecord != null) {
            ISCPSensorUtils.trackStep("recorder stop is called ");
            Constants.trackStep("stop is called ", traceId);
            LogUtil.debug(TAG, "recorder stopRecording");
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (Exception e) {
                ISCPSensorUtils.trackStep("release recorder exception: " + e.getMessage());
                Constants.trackStep("release recorder exception: " + e.getMessage(), traceId);
            }
        }
    }

    /**
     * Runs on the recorder thread, owns the output stream and closes it on every path, including
     * file errors.
     */
    private void runRecordLoop() {
        short[] data = new short[bufferSize];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            ISCPSensorUtils.trackStep("start record and wirte to file");
            Constants.trackStep("start record and wirte to file and state is " + recording + " is feed " + feedMode, traceId);

            int packageIndex = 0;
            boolean isReadDataErrorTracked = false;
            int shortRead;
            while (recording) {

                // read data or EvaluateManager.readAudio
                if (feedMode) {
                    // A null answer counts as an empty read, which is not encoded.
                    data = EvaluateManager.getInstance().readAudio();
                    if (data == null) {
                        data = new short[0];
                    }
                    shortRead = data.length;
                } else {
                    // Local copy, since stop() on another thread can null the field between the
                    // check and the read.
                    AudioRecord record = audioRecord;
                    shortRead = record != null ? record.read(data, 0, bufferSize) : 0;
                }

                // collect several sample into one package
                if (0 != shortRead) {
                    // Merges enough reads to total about bufferSize samples: 1024-sample feed
                    // arrays in mp3 mode give 4096 / 1024 = 4, a full microphone read gives 1.
                    chunkSize = bufferSize / shortRead;
                }
                LogUtil.debug(TAG, "shortRead:" + shortRead + " buffersize: " + chunkSize);

                // compute RMS and notify
                final float volume = computeVolume(data);

                if (recording) {    // mute RMS meter when finished
                    if (shortRead > 0) {
                        listener.onVolume(volume);
                    } else {
                        // Only the first empty or failed read of a run is reported.
                        if (!isReadDataErrorTracked) {
                            Constants.trackError("read data return:" + shortRead + " at:" + packageIndex, traceId);
                            ISCPSensorUtils.trackError(-1002, "read data return:" + shortRead + " at:" + packageIndex);
                            isReadDataErrorTracked = true;
                        }
                    }
                    // The !recording test only matters if stop() clears the flag between this
                    // check and the one above.
                    if (shortRead > 0 || !recording) {
                        encodeAndWrite(data, fos);
                    }
                }

                packageIndex++;
                // Reaching the limit is reported as a timeout; the loop still falls through to the
                // final flush.
                if (packageIndex >= packageCount) {
                    Constants.trackStep("pkgCount=" + packageIndex + ", pkg=" + packageCount, traceId);
                    listener.onRecorderStopped(true);
                    break;
                }
            }

            // flush with an empty chunk when stopped
            encodeAndWrite(new short[0], fos);

        } catch (FileNotFoundException e) {
            // Opening filePath failed, so no audio is read and no end marker is sent.
            ISCPSensorUtils.trackError(-1002, "FileNotFoundException");
            Constants.trackError("FileNotFoundException", "");
            LogUtil.warn(TAG, "FileNotFoundException");
            listener.onFileError();
        } catch (IOException e) {
            // Thrown by a write in encodeAndWrite; the loop stops without the final flush.
            ISCPSensorUtils.trackError(-1002, "IOException");
            Constants.trackError("IOException", "");
            LogUtil.warn(TAG, "IOException");
            listener.onFileError();
        }

        // Closed after both normal and error exits.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Constants.trackStep("recorder done", traceId);
        ISCPSensorUtils.trackStep("recorder done");

    }

    /**
     * An empty data array is the end signal: it forces out pending chunks, adds the mp3 tail and
     * the empty end marker, and releases the encoder.
     */
    private void encodeAndWrite(short[] data, FileOutputStream fos) throws IOException {
        // Copied because the microphone path reuses data for the next read; without it every
        // pending entry would share one array.
        short[] buffer = data.clone();
        buffer = accumulate(buffer, data.length == 0);
        // accumulate returns null until chunkSize chunks are held, and an empty array when a
        // forced merge finds nothing.
        if (buffer != null && buffer.length > 0) {
            byte[] mp3buffer;
            if (AudioFmtType.af_mp3 == format) {
                // Worst-case mp3 output size: 4096 samples give 4096 * 1.25 + 7200 = 12320 bytes.
                mp3buffer = new byte[(int) (buffer.length * 1.25 + 7200)];
                int encodedSize = Encoder.encode(buffer, buffer, buffer.length, mp3buffer);
                if (encodedSize < 0) {
                    Constants.trackError("encode error encodedSize " + encodedSize + " org data size " + data.length, traceId);
                    LogUtil.warn(TAG, "sendAudio: encode failed " + encodedSize + " org data size " + data.length);
                }
                mp3buffer = Arrays.copyOf(mp3buffer, encodedSize);
            } else if (AudioFmtType.af_opus == format) {
                // Opus encodes the merged buffer, and the output may be at most one byte per input
                // sample.
                mp3buffer = new byte[buffer.length];
                int encodedLen = OpusUtils.encode(encoderHandle, buffer, 0, mp3buffer);
                mp3buffer = Arrays.copyOf(mp3buffer, encodedLen);
            } else {
                // Two bytes per sample, so 1600 samples become 3200 bytes.
                mp3buffer = shortsToBytes(buffer);
            }
            if (mp3buffer != null) {
                LogUtil.info(TAG, "after encode size:" + mp3buffer.length);
            }
            // The file and the listener get the same bytes in the same order.
            fos.write(mp3buffer, 0, mp3buffer.length);
            listener.onRecorderData(mp3buffer);
        }

        if (data.length == 0) {
            if (AudioFmtType.af_mp3 == format) {
                // Encoder.flush writes the encoder's remaining output; its return value trims the
                // buffer.
                byte[] mp3buffer = new byte[7200];
                int flushSize = Encoder.flush(mp3buffer);
                mp3buffer = Arrays.copyOf(mp3buffer, flushSize);
                fos.write(mp3buffer, 0, mp3buffer.length);
                listener.onRecorderData(mp3buffer);
            }

            // Sent after all data, including the mp3 tail, so the listener sees it last.
            listener.onRecorderData(new byte[0]);
            releaseEncoder();
            ISCPSensorUtils.trackStep("read data length is zero");
            Constants.trackStep(" read data length is zero", traceId);
        }
    }

    /**
     * notify the caller when no feedbackdata
     */
    public void sendEmptyData() {
        // Guarded because start() may not have set a listener yet.
        if (listener != null) {
            listener.onRecorderData(new byte[0]);
        }
    }

    /**
     * With chunkSize 2 the first call stores its chunk and returns null, and the second returns
     * both merged; forced merges whatever is held.
     */
    private short[] accumulate(short[] data, boolean forced) {
        if (data.length > 0) {
            pendingSamples.add(data);
        }
        if ((pendingSamples.size() >= chunkSize) || forced) {
            return mergePending();
        }
        return null;
    }

    /**
     * Two passes: sum the lengths, then copy in list order; the local packageCount is a sample
     * total that hides the field.
     */
    private short[] mergePending() {
        int packageCount = 0;
        for (short[] data : pendingSamples) {
            packageCount += data.length;
        }

        short[] shortOutBuffer = new short[packageCount];
        int offset = 0;
        for (short[] data : pendingSamples) {
            System.arraycopy(data, 0, shortOutBuffer, offset, data.length);
            offset = offset + data.length;
        }

        pendingSamples.clear();
        return shortOutBuffer;
    }


    /**
     * Low byte first, so -2 (0xFFFE) becomes 0xFE, 0xFF; the input is zeroed as it goes, and no
     * pending chunk shares that array.
     */
    private byte[] shortsToBytes(short[] shorts) {
        int length = shorts.length;
        byte[] bytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            bytes[i * 2] = (byte) (shorts[i] & 0x00ff);     // low part
            bytes[i * 2 + 1] = (byte) (shorts[i] >> 8);     // high part
            shorts[i] = 0;
        }
        return bytes;
    }

    /**
     * Only opus uses a native handle here; other formats release nothing.
     */
    private void releaseEncoder() {
        if (AudioFmtType.af_opus == format) {
            OpusUtils.destroyEncoder(encoderHandle);
        }
    }


    /**
     * onVolume, onRecorderData, onRecorderStopped and onFileError are called on the recorder
     * thread, onRecorderError on the thread calling start().
     */
    public interface RecorderListener {

        void onRecorderData(byte[] data);       //Record the data, an empty array marks the end of the recording

        void onVolume(float volume);            //Record the current volume level, scale according to 0 to 1

        /**
         * The loop calls this only with true, when the pass limit is reached.
         */
        void onRecorderStopped(boolean isTimeOut);

        void onRecorderError();

        void onFileError();
    }

    /**
     * RMS scaled by 32767: [16384, -16384] gives 16384 / 32767, about 0.5; an empty array gives 0.
     */
    private static float computeVolume(short[] buffer) {
        if (buffer.length == 0) {
            return (float) 0.0;
        }

        double sum = 0;
        for (short data : buffer) {
            sum += Math.pow(data, 2);
        }
        double gain = Math.sqrt(sum / buffer.length);
        return (float) (gain / 32767.0);
    }

}
