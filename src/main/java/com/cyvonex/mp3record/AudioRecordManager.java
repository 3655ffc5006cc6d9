/*
 * Records microphone PCM through an AudioRecord on a single-thread executor and passes each buffer
 * to an Mp3EncodeThread, which writes to a FileOutputStream once LameUtil is initialized. Callers
 * drive the integer state through prepare(), start(), stop() and release(). Preparing and
 * releasing finish asynchronously, when messages reach RecordHandler on the constructing thread's
 * Looper. The read loop and the encode thread post info, volume, stop and error messages back
 * through sendInfo, sendError and that handler. The recordingActive and encodingActive flags make
 * finishStop run only after both sides have stopped, and every listener is called on that Looper's
 * thread.
 */
package com.cyvonex.mp3record;

import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyvonex.mp3record.bean.RecordFormat;
import com.cyvonex.mp3record.callback.RecordErrorListener;
import com.cyvonex.mp3record.callback.RecordInfoListener;
import com.cyvonex.mp3record.callback.RecordPreparedListener;
import com.cyvonex.mp3record.callback.RecordReleaseListener;
import com.cyvonex.mp3record.callback.RecordStopListener;
import com.cyvonex.mp3record.callback.RecordVolumeListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class contains AudioRecord thread and MP3 encode thread.
 */
public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";

    // Message information id
    static final int MSG_PREPARED = 1;
    static final int MSG_RECORD_ERROR = 2;
    static final int MSG_INFO = 3;
    static final int MSG_STOP_RECORD = 4;
    static final int MSG_RELEASE = 5;
    static final int MSG_INFO_DATA = 6;
    static final int MSG_ENCODE_ERROR = 7;
    static final int MSG_ENCODE_STOP = 8;
    static final int MSG_VOLUME = 9;

    // AudioRecord callback send a message if read this number frames from device
    private static final int PERIOD_FRAMES = 160;

    // 通过(PCM)音频数据计算音量时使用的标量
    private static final int VOLUME_SCALE = 10000;

    /**
     * Recording state:
     * 0 idle, 1 preparing, 2 prepare failed, 3 prepared, 4 recording, 5 stopping,
     * 6 error, 7 stopped, 8 releasing, 9 released.
     */
    private volatile int state;

    // MediaRecorder listeners
    private RecordPreparedListener preparedListener;
    /**
     * Listeners are called from RecordHandler, so they run on the Looper thread captured in
     * initialize(). Their setters take effect only in configurable states.
     */
    private RecordStopListener stopListener;
    private RecordErrorListener errorListener;
    private RecordInfoListener infoListener;
    private RecordVolumeListener volumeListener;
    private RecordReleaseListener releaseListener;
    // Volume info interval. if interval n frames, then callback. default 1 frame.
    private int volumeInterval = 1;
    // Record configuration
    private RecordFormat config;
    // Max duration of recording in milliseconds. Not positive means no limit.
    private volatile long maxDurationMs;
    // Byte count matching maxDurationMs
    private volatile long maxBytes;

    // Recording
    // Runnable executed in the thread pool to read from AudioRecord
    private Runnable recordRunnable; // = new Runnable()
    /**
     * Single-thread pool that runs recordRunnable; releaseResources shuts it down.
     */
    private ExecutorService executor;
    /**
     * Set by start() and cleared when the read side reports it has ended (or by
     * handleEncodeError). finishStop runs only after this flag is false.
     */
    private boolean recordingActive;
    /**
     * Running total of PCM bytes read since the last reset; it is compared with maxBytes to end a
     * recording.
     */
    private volatile long recordedBytes;
    /**
     * Set by start() and cleared when the encode side reports a stop or an error. Together with
     * recordingActive, it decides who completes the stop.
     */
    private boolean encodingActive;

    // Short buffer holds PCM data for encoding, byte buffer is read for 8bit PCM.
    private volatile short[] pcmShortBuffer;
    private volatile byte[] pcmByteBuffer;
    /**
     * Set by prepare(); each read asks for this many elements.
     */
    private volatile int bufferSize;

    // Encode Error
    private volatile boolean hasError;
    /**
     * Error held while both threads wind down; finishStop reports it and then resets hasError.
     */
    private int errorCode;
    private String errorMessage;

    // Encode thread
    private volatile Mp3EncodeThread encodeThread;
    // Device audio input
    private volatile AudioRecord audioRecord;
    // AudioRecord message handler
    private volatile RecordHandler handler;
    /**
     * Stored before prepare(), which opens it; replacing it later reopens the file at once.
     */
    private String outputPath;
    private FileOutputStream outputStream;


    public AudioRecordManager() {


        // Create record runnable, thread pool, handler and default configuration
        initialize();
    }

    /**
     * Must run on a thread that has a Looper, because Looper.myLooper() feeds RecordHandler and
     * every listener callback is later delivered on that thread.
     */
    private void initialize() {

        // Runnable reading PCM data from AudioRecord
        recordRunnable = new Runnable() {
            // Counts reads since the last volume message. It is touched only on the record thread
            // and is zeroed when each recording ends.
            private int frameCounter = 0;
            @Override
            public void run() {
                // set thread priority
                try {
                    // A failure to raise priority is only logged, and recording continues at the
                    // default priority.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "record thread set priority error: " + e.toString());
                } catch (SecurityException e) {
                    Log.e(TAG, "record thread set priority error: " + e.toString());
                }

                int readSize;
                // 16-bit input is read into shorts and anything else into bytes, so readSize below
                // counts samples in either case.
                int bytesPerSample = config.getBytesPerSample();
                // The loop runs until stop() or release() moves state off 4, a read returns
                // nothing or an error code, or the byte limit is reached.
                signal:
                while (state == 4) {

                    if(bytesPerSample == 2) {
                        readSize = audioRecord.read(pcmShortBuffer, 0, bufferSize);

                    } else {
                        // read pcm Byte data
                        readSize = audioRecord.read(pcmByteBuffer, 0, bufferSize);
                    }
                    // A zero or negative result leaves the loop through the stop path. finishStop
                    // then reports an error unless a stop was requested or the limit was reached.
                    if (readSize > 0) {
                        // read data from device
                        recordedBytes += readSize * bytesPerSample;

                        // if reach max size, stop record
                        if (maxDurationMs > 0 && recordedBytes >= maxBytes) {
                            // stop record, and process the last shorts

                            encodeBuffer(bytesPerSample, readSize - (int) ((recordedBytes - maxBytes) / bytesPerSample));

                            // This break ends reading after the last read was trimmed so exactly
                            // maxBytes are encoded. With maxBytes 882000, 880000 already counted
                            // and a 1920-sample 16-bit read, recordedBytes becomes 883840; 1840
                            // bytes (920 samples) are excess, so 1000 samples are encoded.
                            break signal;
                        } else {
                            // normal

                            encodeBuffer(bytesPerSample, readSize);
                        }
                    } else {
                        // if readSize is zero or native code AudioRecord read method error, then stop record

                        break signal;
                    }
                }

                // stop audioRecord
                if (audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED
                        && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                    // The recorder is stopped only if it is still initialized and running;
                    // handleRecordError may already have stopped it.
                    audioRecord.stop();
                }



                // Drain the remaining buffered data until read returns nothing.
                do {
                    // Leftover buffered audio is read and discarded, not encoded.
                    if(bytesPerSample == 2) {
                        readSize = audioRecord.read(pcmShortBuffer, 0, bufferSize);

                    } else {
                        // read pcm Byte data
                        readSize = audioRecord.read(pcmByteBuffer, 0, bufferSize);
                    }
                } while (readSize > 0);

                // reset volume frame count
                resetFrameCounter();

                // Tells RecordHandler the read side is done. handleEncodeStopped then stops the
                // encoder or completes the stop.
                handler.sendEmptyMessage(MSG_ENCODE_STOP);
            }

            // For 8-bit input, the byte buffer is first widened into pcmShortBuffer by PcmUtil, so
            // the encoder and the volume code only see shorts.
            private void encodeBuffer(int bytesPerSample, int readSize) {
                if(bytesPerSample == 1) {
                    // 8bit data byte to short
                    PcmUtil.bytesToShorts(pcmByteBuffer, pcmShortBuffer, readSize);
                }

                // Put the reading pcm data to encode queue.
                encodeThread.queuePcm(pcmShortBuffer, readSize);

                // Info type 1, with the sample count and a wall-clock timestamp as args.
                sendInfo(MSG_INFO_DATA, 1, "Get pcm data", readSize,
                        System.currentTimeMillis());

                // compute current sound
                handleVolumeFrame(pcmShortBuffer, readSize);
            }

            // Root mean square scaled to 0..100. All samples at 5000 give an RMS of 5000; times
            // 100 is 500000, divided by VOLUME_SCALE is 50. A full-scale signal near 32767 gives
            // 327, which is capped at 100.
            private int calculateVolume(short[] buffer, int readSize) {
                long v = 0;
                for (int i = 0; i < readSize; i++) {
                    // Each square fits in an int (at most 32768 squared), and the sum is kept in a
                    // long.
                    v += buffer[i] * buffer[i];
                }

                int volume = Math.min(100, (int) (Math.sqrt(v / (double) readSize) * 100) / VOLUME_SCALE);
                return volume;
            }

            private void resetFrameCounter() {
                frameCounter = 0;
            }

            // Posts a volume message on every volumeInterval-th read. With an interval of 3, the
            // 3rd, 6th and 9th reads are measured and the rest are only counted.
            private void handleVolumeFrame(short[] buffer, int readSize) {
                frameCounter++;
                if (frameCounter >= volumeInterval) {
                    // reset count
                    frameCounter = 0;

                    int volume = calculateVolume(buffer, readSize);
                    Message msg = Message.obtain();
                    msg.what = MSG_VOLUME;
                    msg.arg1 = volume;
                    handler.sendMessage(msg);
                }
            }
        };

        // With a single worker, a new read loop queues behind one that is still running instead of
        // running beside it.
        executor = Executors.newFixedThreadPool(1);
        // Handler to deal record message
        handler = new RecordHandler(Looper.myLooper());
        config = new RecordFormat();
        state = 0;
        // A no-op task makes the pool create its worker thread now rather than on the first
        // start().
        executor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Allowed only in idle state 0, because prepare() sizes the buffers and builds the AudioRecord
     * and Lame from this config.
     */
    public void setConfig(RecordFormat config) {
        if (state != 0) {
            Log.e(TAG, "State error. Cannot configure record format. Current state is " + state);
            return;
        }
        this.config = config;
    }

    public void setOutputPath(String outputPath) {
        if (!isConfigurable()) {
            return;
        }
        // Setting the same non-empty path again is a no-op, and the open stream is kept.
        if (!TextUtils.isEmpty(this.outputPath) && this.outputPath.equals(outputPath)) {
            return;
        }
        if (outputStream != null) {
            // close last output stream.
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                Log.e(TAG, "last FileOutputStream close failed. " + e.toString());
            }
        }

        this.outputPath = outputPath;
        // Before prepare() there is no encode thread, so the path is only stored. After it, the
        // new file is opened at once and handed to the encoder.
        if (encodeThread != null) {
            try {
                // create new output stream
                outputStream = openOutputStream();
                // Let encode thread use it.
                encodeThread.setOutputStream(outputStream);
            } catch (FileNotFoundException e) {
                // Open file failed. Change state.
                if (state == 0 || state == 3 || state == 2) {
                    // A failure before recording marks prepare as failed (2); from error or
                    // stopped it becomes error (6). Code 2 marks I/O errors, as in prepare().
                    state = 2;
                } else {
                    state = 6;
                }
                if (errorListener != null) {
                    errorListener.onRecordError(2, e.toString());
                }
            }
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    /**
     * Returns the current state of the AudioRecord state machine.
     */
    public int getState() {
        return state;
    }

    /**
     * Set max record time in milliseconds.
     *
     * @param timeInMillis milliseconds of max time.
     */
    public void setMaxDuration(long timeInMillis) {
        // Zero or negative disables the limit by storing -1. maxBytes is derived from this in
        // start(), so a change applies from the next start.
        if (!isConfigurable()) {
            return;
        }
        // unit millisecond
        if (timeInMillis > 0) {
            maxDurationMs = timeInMillis;
        } else {
            maxDurationMs = -1;
        }
    }

    public void setVolumeInterval(int frame) {
        if (!isConfigurable()) {
            return;
        }
        // A non-positive interval falls back to 1, which gives a volume message for every read.
        if (frame > 0) {
            volumeInterval = frame;
        } else {
            volumeInterval = 1;
        }
    }

    public void setPreparedListener(RecordPreparedListener preparedListener) {
        if (!isConfigurable()) {
            return;
        }
        this.preparedListener = preparedListener;
    }

    public void setStopListener(RecordStopListener stopListener) {
        if (!isConfigurable()) {
            return;
        }
        this.stopListener = stopListener;
    }

    public void setErrorListener(RecordErrorListener errorListener) {
        if (!isConfigurable()) {
            return;
        }
        this.errorListener = errorListener;
    }

    public void setInfoListener(RecordInfoListener infoListener) {
        if (!isConfigurable()) {
            return;
        }
        this.infoListener = infoListener;
    }

    public void setVolumeListener(RecordVolumeListener volumeListener) {
        if (!isConfigurable()) {
            return;
        }
        this.volumeListener = volumeListener;
    }

    public void setReleaseListener(RecordReleaseListener releaseListener) {
        if (!isConfigurable()) {
            return;
        }
        this.releaseListener = releaseListener;
    }

    /**
     * Configurable states are idle, prepared, prepare failed, error and stopped. In any other
     * state, setters log and are ignored.
     */
    private boolean isConfigurable() {
        if (state == 0
                || state == 3
                || state == 2
                || state == 6
                || state == 7) {
            return true;
        } else {
            Log.e(TAG, "State error. Cannot configure record params. Current state is " + state);
            return false;
        }
    }

    /**
     * The clear methods work in any state, unlike the setters.
     */
    public void clearPreparedListener() {
        preparedListener = null;
    }

    public void clearStopListener() {
        stopListener = null;
    }

    public void clearErrorListener() {
        errorListener = null;
    }

    public void clearInfoListener() {
        infoListener = null;
    }

    public void clearVolumeListener() {
        volumeListener = null;
    }

    public void clearReleaseListener() {
        releaseListener = null;
    }

    /**
     * Shared by every stop and error path. It zeroes the byte count, clears the error flag, drops
     * messages still queued on the handler (including pending info and volume) and empties the
     * encoder's PCM queue.
     */
    private void resetRecording() {
        recordedBytes = 0L;

        // clear record info
        hasError = false;

        // clear pending messages
        handler.removeCallbacksAndMessages(null);

        // clear pending PCM data of the encode thread
        encodeThread.clearQueue();
    }

    /**
     * Prepare AudioRecord and Lame to record.
     */
    public void prepare() {
        // Repeated calls while preparing or prepared are ignored. Otherwise only idle or
        // prepare-failed states may prepare, so a released manager cannot prepare again.
        if (state == 1 || state == 3) {
            return;
        }
        if (state != 0 && state != 2) {
            Log.e(TAG, "State error. Cannot prepare. Current state is " + state);
            return;
        }
        // State stays 1 after this method returns; only an MSG_PREPARED message reaching
        // handlePrepared moves it to 3.
        state = 1;

        recordedBytes = 0L;

        int bytesPerSample = config.getBytesPerSample();
        int minBufferBytes = AudioRecord.getMinBufferSize(config.getRecordSampleRate(), config.getChannelConfig(),
                config.getPcmFormat());
        // Each failure below sets state 2 and reports code 0 for parameters or Lame, or 2 for the
        // file, so prepare can be called again.
        if (minBufferBytes == AudioRecord.ERROR || minBufferBytes == AudioRecord.ERROR_BAD_VALUE) {
            // can't open audioRecord
            state = 2;
            if (errorListener != null) {
                errorListener.onRecordError(0,
                        "Params error: " + minBufferBytes + " returned by AudioRecord getMinBufferSize");
            }
            return;
        }
        // adjust buffer to multiple of 160
        int minSampleCount = (minBufferBytes + bytesPerSample - 1) / bytesPerSample;
        int adjustiveSampleCount = minSampleCount;
        // Rounds the buffer up to whole samples and then to a multiple of PERIOD_FRAMES. 3528
        // bytes at 2 bytes per sample is 1764 samples; 1764 % 160 is 4, so 156 are added, giving
        // 1920 samples and a bufferSize of 3840.
        int overflow = adjustiveSampleCount % PERIOD_FRAMES;
        if (overflow != 0) {
            adjustiveSampleCount += PERIOD_FRAMES - overflow;
        }
        // compute a bit bigger than minBufferBytes
        bufferSize = adjustiveSampleCount * bytesPerSample;
        // Both arrays get bufferSize elements, matching the element count each read requests.
        pcmShortBuffer = new short[bufferSize];
        pcmByteBuffer = new byte[bufferSize];


        try {
            audioRecord = new AudioRecord(config.getAudioRecordSource(), config.getRecordSampleRate(),
                    config.getChannelConfig(), config.getPcmFormat(), bufferSize);
        } catch (IllegalArgumentException e) {
            state = 2;
            if (errorListener != null) {
                errorListener.onRecordError(0,
                        "Params error: " + e.toString());
            }
            return;
        }

        // Lame gets the record rate as both input and output sample rate, and a negative result
        // fails prepare.
        long lameResult = LameUtil.init(config.getRecordSampleRate(), config.getChannelCount(),
                config.getRecordSampleRate(), config.getBitRate(), config.getMp3Quality());
        if (lameResult < 0) {
            state = 2;
            if (errorListener != null) {
                errorListener.onRecordError(0, "Lame init error: " + lameResult);
            }
            return;
        }

        // A stream left open by setOutputPath or an earlier prepare is closed before the path is
        // opened again.
        if (outputStream != null) {
            // close last output stream.
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
                Log.e(TAG, "last FileOutputStream close failed. " + e.toString());
            }
        }

        try {
            // create new output stream
            outputStream = openOutputStream();
        } catch (FileNotFoundException e) {
            state = 2;
            if (errorListener != null) {
                errorListener.onRecordError(2,
                        "IO error: " + e.toString());
            }
            return;
        }

        // create encode thread
        encodeThread = new Mp3EncodeThread(this, outputStream, bufferSize);
        // The encode thread gets the output stream and bufferSize. It is the target of the
        // MSG_START, MSG_STOP and MSG_RELEASE messages sent from this class.
        encodeThread.start();
    }

    private FileOutputStream openOutputStream() throws FileNotFoundException {
        return new FileOutputStream(outputPath);
    }

    /**
     * Runs on MSG_PREPARED. If release() arrived while preparing (state 8), the release is passed
     * to the encode thread instead of finishing preparation.
     */
    private void handlePrepared() {
        if (state == 8) {
            // handle release
            encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_RELEASE);
            return;
        }
        // get prepared and listen record info
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());
        audioRecord.setPositionNotificationPeriod(PERIOD_FRAMES);

        // change state
        state = 3;
        if (preparedListener != null) {
            preparedListener.onRecordPrepared();
        }
    }

    /**
     * Start record.
     */
    public void start() {

        // Start is allowed from prepared, stopped or error, so repeated recordings reuse the same
        // AudioRecord and encoder without preparing again.
        if (state != 3 && state != 7 && state != 6) {
            Log.e(TAG, "State error. Cannot start record. Current state is " + state);
            return;
        }

        // maxBytes is fixed here, from the current limit and config, before the read loop starts
        // comparing against it.
        computeMaxBytes();

        // change state
        state = 4;


        try {
            // State is already 4 here; a failure sets it to 6 and reports code 1.
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            state = 6;
            if (errorListener != null) {
                errorListener.onRecordError(1, e.toString());
            }
            return;
        }

        // recording did not start, e.g. no permission
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED
                || audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
            // A recorder that is still uninitialized or stopped right after startRecording is
            // reported as code 1, and the read loop is never launched.
            state = 6;
            if (errorListener != null) {
                errorListener.onRecordError(1, "权限异常");
            }
            return;
        }

        // mark
        recordingActive = true;
        // Both flags stay true until each side reports it has stopped.
        encodingActive = true;

        // start encode thread
        encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_START);

        // start audioRecord
        executor.execute(recordRunnable);
    }

    /**
     * maxBytes = ms × sample rate × bytes per sample × channels / 1000. For 10000 ms at 44100 Hz,
     * 16-bit mono, that is 10000 × 44100 × 2 × 1 / 1000 = 882000. With no limit the old value
     * stays, but it is only read when maxDurationMs is positive.
     */
    private void computeMaxBytes() {
        // set max duration
        if (maxDurationMs > 0) {
            // compute max bytes
            maxBytes = maxDurationMs * config.getRecordSampleRate() * config.getBytesPerSample()
                    * config.getChannelCount() / 1000;
        }
    }

    /**
     * Stop record.
     */
    public void stop() {
        // stop() only requests a stop. State 4 becomes 5, the read loop sees it is no longer 4 and
        // exits, and the rest happens through handler messages that end in finishStop.
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 3:
                // Not recording. Call stop() is error.
                Log.e(TAG, "State error. Cannot stop. Current state is " + state);
                break;

            case 4:
                state = 5;
                break;

            // A stop is already pending or done, so repeated calls are harmless.
            case 5:
            case 7:
                // do nothing
                break;

            case 6:
            case 8:
            case 9:
                Log.e(TAG, "State error. Cannot stop. Current state is " + state);
                break;

            default:
                Log.e(TAG, "Unknown state");
                break;
        }
    }

    /**
     * Runs on MSG_ENCODE_STOP, which the read loop posts when it exits. If the encoder is still
     * active it is told to stop, and handleRecordStopped later completes the stop.
     */
    private void handleEncodeStopped() {
        recordingActive = false;
        if(encodingActive) {
            // let the encode thread stop first
            encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_STOP);
        } else {
            finishStop();
        }
    }

    /**
     * Runs on MSG_STOP_RECORD. It completes the stop only if the read side has already ended.
     */
    private void handleRecordStopped() {
        encodingActive = false;
        if(recordingActive) {
            // should not happen.
            Log.e(TAG, "State error: encode stopped before record stop.");
        } else {
            finishStop();
        }
    }

    /**
     * Called once both sides are idle. A pending release goes to the encode thread, and a saved
     * error becomes state 6 with its code. Otherwise the stop counts as normal only if the user
     * asked (state 5) or the byte limit was reached.
     */
    private void finishStop() {
        if(state == 8) {
            // release resources during recording
            encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_RELEASE);
        } else if(hasError) {
            resetRecording();
            state = 6;
            if (errorListener != null) {
                errorListener.onRecordError(errorCode, errorMessage);
            }
        } else {
            if(state == 5 || (maxDurationMs > 0 && recordedBytes >= maxBytes)) {
                // user stop or max duration reached
                state = 7;

                resetRecording();

                if (stopListener != null) {
                    stopListener.onRecordStopped();
                }
            } else {
                Log.e(TAG, "State error: unknown state when stopped. Current state is " + state);
                // read loop ended without a stop request, e.g. the device read failed
                resetRecording();
                state = 6;
                if (errorListener != null) {
                    errorListener.onRecordError(1, "AudioRecord read ended unexpectedly");
                }
            }
        }
    }

    /**
     * Runs on MSG_RECORD_ERROR. While the read loop is active, the error is saved and the
     * AudioRecord stopped so the loop ends; finishStop then reports the saved error.
     */
    private void handleRecordError(Message msg) {
        encodingActive = false;
        // handle error maybe during release
        if(recordingActive) {
            // stop audioRecord
            hasError = true;
            errorCode = msg.getData().getInt("ErrorCode");
            errorMessage = msg.getData().getString("ErrorMsg");
            audioRecord.stop();
        } else {
            handleError(msg);
        }
    }

    /**
     * Runs on MSG_ENCODE_ERROR. If encoding is still marked active, the error is saved and the
     * encoder is told to stop, and the report waits for finishStop.
     */
    private void handleEncodeError(Message msg) {
        recordingActive = false;
        // handle error maybe during release
        if(encodingActive) {
            // let the encode thread stop first
            hasError = true;
            errorCode = msg.getData().getInt("ErrorCode");
            errorMessage = msg.getData().getString("ErrorMsg");
            encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_STOP);
        } else {
            handleError(msg);
        }
    }

    /**
     * Reports at once when no stop is pending. State 6 means an error was already reported, so a
     * second error from the other thread is dropped.
     */
    private void handleError(Message msg) {
        if(state == 8) {
            // release resources during recording
            encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_RELEASE);
        } else if(state == 6) {
            // recording error reported by two thread handle once.
            return;
        } else {
            // reset before listener
            resetRecording();
            state = 6;
            if (errorListener != null) {
                errorListener.onRecordError(msg.getData().getInt("ErrorCode"), msg.getData().getString("ErrorMsg"));
            }
        }
    }

    /**
     * Release resources of media recorder.
     */
    public void release() {
        // Release is usually asynchronous: most states set 8, and the work ends when MSG_RELEASE
        // reaches RecordHandler. Only the idle state, or a prepare failure with no encode thread,
        // frees resources here.
        switch (state) {
            case 0:
                // completely idle, just do cleanup.
                releaseResources();
                break;

            case 1:
                // handlePrepared hands the release over to the encode thread
                state = 8;
                break;

            case 2:
            case 3:
                // set state releasing and let the encode thread release
                state = 8;
                if (encodeThread != null) {
                    encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_RELEASE);
                } else {
                    releaseResources();
                }
                break;

            // Moving off state 4 ends the read loop, and finishStop then passes MSG_RELEASE to the
            // encode thread.
            case 4:
                state = 8;
                break;

            case 5:
                state = 8;
                break;

            case 6:
                state = 8;
                encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_RELEASE);
                break;

            case 7:
                // encode thread is waiting for command, let it release
                state = 8;
                encodeThread.getHandler().sendEmptyMessage(Mp3EncodeThread.MSG_RELEASE);
                break;



            // Already releasing or released, so there is nothing more to do.
            case 8:
                break;
            case 9:
                // do nothing
                break;
            default:
                Log.e(TAG, "Unknown state. Current state is " + state);
                break;
        }
    }

    /**
     * Runs on MSG_RELEASE and finishes the asynchronous release on the handler's thread.
     */
    private void handleRelease() {
        releaseResources();
    }

    private void releaseResources() {
        // The released state is set first, and the release listener is notified before the
        // listener fields are cleared.
        state = 9;

        LameUtil.close();

        config = null;

        pcmShortBuffer = null;
        pcmByteBuffer = null;
        bufferSize = 0;
        recordedBytes = 0L;

        // The position listener is detached before release, so the encode thread receives no more
        // notifications from this recorder.
        if (audioRecord != null) {
            audioRecord.setRecordPositionUpdateListener(null);
            audioRecord.release();
            audioRecord = null;
        }

        hasError = false;
        errorMessage = null;

        outputPath = null;
        outputStream = null;
        encodeThread = null;

        recordRunnable = null;

        if (executor != null) {
            // shutdown() lets a running read loop finish but accepts no new tasks.
            executor.shutdown();
            executor = null;
        }

        // Pending messages are dropped and the handler is cleared, so sendInfo and sendError have
        // no target after this.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (releaseListener != null) {
            releaseListener.onRecordReleased();
        }

        preparedListener = null;
        stopListener = null;
        errorListener = null;
        infoListener = null;
        releaseListener = null;
    }

    private void handleVolume(Message msg) {
        if (volumeListener != null) {
            volumeListener.onRecordVolume(msg.arg1);
        }
    }

    Handler getHandler() {
        return handler;
    }

    /**
     * Callable from other threads: the message is posted to the handler's Looper, where handleInfo
     * reads back the Type, Msg and Args keys.
     */
    void sendInfo(int what, int type, String message, long... args) {
        Message msg = Message.obtain(handler, what);
        Bundle data = new Bundle();
        data.putInt("Type", type);
        data.putString("Msg", message);
        data.putLongArray("Args", args);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * Uses the same pattern for errors; ErrorCode and ErrorMsg are the keys that
     * handleRecordError, handleEncodeError and handleError read.
     */
    void sendError(int what, int code, String message) {
        Message msg = Message.obtain(handler, what);
        Bundle data = new Bundle();
        data.putInt("ErrorCode", code);
        data.putString("ErrorMsg", message);
        msg.setData(data);

        msg.sendToTarget();
    }

    private void handleInfo(Message msg) {
        if (infoListener != null) {
            Bundle data = msg.getData();
            infoListener.onRecordInfo(data.getInt("Type"), data.getString("Msg"), data.getLongArray("Args"));
        }
    }

    // Main handler to deal record message
    private class RecordHandler extends Handler {
        private RecordHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_INFO and MSG_INFO_DATA share handleInfo, and unknown codes go to the default
            // Handler behavior.
            switch (msg.what) {
                case MSG_PREPARED:
                    handlePrepared();
                    break;

                case MSG_RECORD_ERROR:
                    handleRecordError(msg);
                    break;
                case MSG_INFO:
                case MSG_INFO_DATA:
                    handleInfo(msg);
                    break;

                case MSG_STOP_RECORD:
                    handleRecordStopped();
                    break;
                case MSG_ENCODE_ERROR:
                    handleEncodeError(msg);
                    break;
                case MSG_VOLUME:
                    handleVolume(msg);
                    break;
                case MSG_ENCODE_STOP:
                    handleEncodeStopped();
                    break;
                case MSG_RELEASE:
                    handleRelease();
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
