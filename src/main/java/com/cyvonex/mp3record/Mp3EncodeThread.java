/*
 * Runs a looper thread that turns queued 16-bit PCM frames into MP3 through LameUtil and writes
 * the bytes to a FileOutputStream. Recording code hands frames in with queuePcm, and each
 * AudioRecord periodic notification encodes one frame. The owning AudioRecordManager drives the
 * thread by sending MSG_START, MSG_STOP and MSG_RELEASE to getHandler(), which is null until run()
 * creates it. Replies go back to the manager's handler as MSG_PREPARED, MSG_STOP_RECORD,
 * MSG_RELEASE, MSG_INFO and MSG_RECORD_ERROR. A volatile state field walks through the STATE_
 * constants, and most entry points check it before acting.
 */
package com.cyvonex.mp3record;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** 录音编码线程 */
public class Mp3EncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener
{
    private static final String TAG = "c";

    /**
     * Set by the constructor; run() moves to STATE_GOING_TO_PREPARE_ENCODER once the looper and
     * buffers exist.
     */
    static final int STATE_INITIALIZED = 0;
    // 编码线程重置完毕，状态即将(is going to)变为开始准备
    static final int STATE_GOING_TO_PREPARE_ENCODER = 1;
    // 编码器重置完毕，状态即将(is going to)变为录音中
    static final int STATE_GOING_TO_START_RECORDING = 2;
    // 录音停止，正在编码剩余的PCM数据，状态即将(is going to)变为录音流关闭
    static final int STATE_GOING_TO_RELEASE_RECORDER = 3;
    // 录音流关闭，编码器刷新清理，状态即将(is going to)变为刷新清理结束
    static final int STATE_GOING_TO_FLUSH_ENCODER = 4;
    // 编码器刷新清理完成，状态即将(is going to)变为编码线程退出
    static final int STATE_GOING_TO_RELEASE_ENCODER = 5;
    // 编码线程退出
    static final int STATE_RELEASE_ENCODER = 6;
    // 保存文件出错
    static final int STATE_ERROR = 7;

    /**
     * Message codes handled by EncodeHandler: start, stop (drain and flush, stream stays open),
     * and release (drain, flush, close the stream and quit the looper).
     */
    static final int MSG_START = 1;
    static final int MSG_STOP = 2;
    static final int MSG_RELEASE = 3;

    /** mp3输出流 */
    private volatile FileOutputStream outputStream;

    /**
     * The input queue
     * We will read PCM data from here.
     */
    private volatile List<PcmFrame> pcmQueue;

    /**
     * The Lame array buffer
     */
    private byte[] mp3Buffer;

    /**
     * Sample count of one recording read, used only to size mp3Buffer in resetBuffers.
     */
    private int pcmSize;

    /**
     * Null until run() creates it on this thread's looper, and set back to null by
     * releaseResources.
     */
    private volatile EncodeHandler handler;

    /**
     * Receives every status, info and error message; cleared after MSG_RELEASE is sent.
     */
    private volatile AudioRecordManager listener;

    /**
     * Volatile because it is written on the encoder thread and read by methods that other threads
     * may call, such as setOutputStream.
     */
    private volatile int state;

    Mp3EncodeThread(AudioRecordManager audioRecorder, FileOutputStream outputStream, int pcmSize)
    {
        this.listener = audioRecorder;
        this.outputStream = outputStream;
        this.pcmSize = pcmSize;
        state = STATE_INITIALIZED;
    }

    /** 设置输出流 */
    void setOutputStream(FileOutputStream outputStream)
    {
        // The stream may only be swapped while nothing is being encoded or drained: before start,
        // after a stop has flushed, or after an error.
        if (state == STATE_INITIALIZED || state == STATE_GOING_TO_PREPARE_ENCODER ||
                state == STATE_ERROR || state == STATE_GOING_TO_FLUSH_ENCODER)
        {
            this.outputStream = outputStream;
        } else
        {
            Log.e(TAG, "State error. Set FileOutputStream failed. Current state is " + state);
        }
    }

    /**
     * You MUST copy from recording buffer to local variable immediately.
     * If you don't, the short array data will be tampered in the next recording buffer read.
     */
    private static class PcmFrame
    {
        private short[] samples;
        private int size;

        public PcmFrame(short[] samples, int size)
        {
            // 复制到本地变量（buffer），避免在下次读取录音数据时被篡改
            this.samples = samples.clone();
            this.size = size;
        }

        public short[] getSamples()
        {
            return samples;
        }

        public int getSize()
        {
            return size;
        }
    }

    /**
     * Allocates a fresh MP3 buffer and an empty queue, dropping frames not yet encoded, and
     * discards messages still pending on this thread's handler. With pcmSize 4096 the buffer is
     * 7200 + 4096 × 2 × 1.25 = 17440 bytes.
     */
    private void resetBuffers()
    {
        // 7200:Buffer cushion, x1.25: 1.25 times, x2: Making the buffer double large than the input
        mp3Buffer = new byte[(int) (7200 + pcmSize * 2 * 1.25)];
        // Synchronized Collection: Thread Safe Collection
        // LinkedList: Linked List有序，可以重复，线程不安全
        pcmQueue = Collections.synchronizedList(new LinkedList<PcmFrame>());
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void run()
    {
        // Looper.prepare must come before EncodeHandler is created so the handler binds to this
        // thread, and messages sent to getHandler() are handled here in order.
        Looper.prepare();
        handler = new EncodeHandler();

        resetBuffers();

        state = STATE_GOING_TO_PREPARE_ENCODER;
        listener.getHandler().sendEmptyMessage(AudioRecordManager.MSG_PREPARED);
        // Blocks until releaseResources quits the looper.
        Looper.loop();
    }

    Handler getHandler()
    {
        return handler;
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder)
    {
        // Encodes at most one queued frame per notification; any backlog left is drained by
        // stopEncoding or finishEncoding.
        encodeFrame();
    }

    @Override
    public void onMarkerReached(AudioRecord recorder)
    {
        // Do nothing
    }

    /**
     * Encode the oldest queued PCM frame to MP3 and write it to the output stream.
     *
     * @return Number of PCM samples consumed, 0 if nothing was encoded, -1 on error.
     */
    private int encodeFrame()
    {
        // Encoding is allowed while recording and during the two drain phases; in any other state
        // nothing is dequeued.
        if (state != STATE_GOING_TO_START_RECORDING && state != STATE_GOING_TO_RELEASE_RECORDER &&
                state != STATE_GOING_TO_RELEASE_ENCODER)
        {
            Log.e(TAG, "State error. Cannot encode. Current state is " + state);
            return -1;
        }
        if (pcmQueue != null && pcmQueue.size() > 0)
        {
            // Frames are taken oldest first, so the MP3 output keeps recording order.
            PcmFrame pcmFrame = pcmQueue.remove(0);
            final short[] rawData = pcmFrame.getSamples();
            int size = pcmFrame.getSize();
            // A frame with size 0 or less is removed without encoding, and 0 is returned.
            if (size > 0)
            {
                // The same sample array is passed for both channel inputs; a negative result is
                // treated as an encoder failure (error code 3).
                int encodedSize = LameUtil.encode(rawData, rawData, size, mp3Buffer);
                if (encodedSize < 0)
                {
                    handleError(3, "Lame encoded size: " + encodedSize);
                    return -1;
                }
                listener.sendInfo(AudioRecordManager.MSG_INFO, 2,
                        "Encoding PCM to MP3", size, encodedSize, System.currentTimeMillis());
                try
                {
                    outputStream.write(mp3Buffer, 0, encodedSize);
                    // Returning the sample count keeps the drain loops in stopEncoding and
                    // finishEncoding going while frames remain.
                    return size;
                } catch (IOException e)
                {
                    handleError(2,
                            "encoded mp3 write error " + e.toString());
                    return -1;
                }
            }
        }
        return 0;
    }

    /** 开始编码。 */
    private void startEncoding()
    {
        // Start is refused only before run() has prepared the thread and after release, so it also
        // restarts after a stop or an error.
        if (state != STATE_INITIALIZED && state != STATE_RELEASE_ENCODER)
        {
            state = STATE_GOING_TO_START_RECORDING;
        } else
        {
            Log.e(TAG, "State error. Cannot start. Current state is " + state);
        }
    }

    /**
     * 停止编码。
     * 先编码队列中剩余的PCM数据，再刷新编码器并写入输出流，完成后通知监听者。
     */
    private void stopEncoding()
    {
        if (state == STATE_RELEASE_ENCODER)
        {
            Log.e(TAG, "State error. Cannot stop when released.");
            return;
        }
        if (state == STATE_GOING_TO_FLUSH_ENCODER || state == STATE_ERROR)
        {
            return;
        }
        // Nothing was ever encoded, so there is nothing to drain or flush, but the manager still
        // gets MSG_STOP_RECORD.
        if (state ==STATE_INITIALIZED || state == STATE_GOING_TO_PREPARE_ENCODER)
        {
            resetBuffers();
            state = STATE_GOING_TO_FLUSH_ENCODER;
            listener.getHandler().sendEmptyMessage(AudioRecordManager.MSG_STOP_RECORD);
            return;
        }
        // Marks the drain phase, during which setOutputStream refuses to swap the stream.
        state = STATE_GOING_TO_RELEASE_RECORDER;

        int encodedSize;
        do
        {
            // 停止录音后，还需要将录音Buffer里的剩余音频数据编码完成，这里需要遍历Queue中所有数据才算完成
            encodedSize = encodeFrame();
        } while (encodedSize > 0); // 0表示Buffer空了(可能此时录音停止，也有可能只是编码速度跟不上录音速度)，0不足以代表编码结束了

        // A negative result means handleError has already entered STATE_ERROR and told the
        // manager, so no flush is attempted.
        if (encodedSize < 0)
        {
            return;
        }
        // flush puts the encoder's remaining MP3 bytes into mp3Buffer and returns their count; 0
        // means nothing was left.
        encodedSize = LameUtil.flush(mp3Buffer);
        listener.sendInfo(AudioRecordManager.MSG_INFO, 2,
                "Lame flush mp3 ", encodedSize, System.currentTimeMillis());
        if (encodedSize > 0)
        {
            try
            {
                outputStream.write(mp3Buffer, 0, encodedSize);
            }
            catch (IOException e)
            {
                handleError(2,
                        "encoded mp3 write error " + e.toString());
                return;
            }
        }
        else if (encodedSize < 0)
        {
            handleError(3,
                    "Lame flush mp3 return " + encodedSize);
            return;
        }
        // The output stream stays open here; only releaseResources closes it.
        resetBuffers();
        state = STATE_GOING_TO_FLUSH_ENCODER;
        listener.getHandler().sendEmptyMessage(AudioRecordManager.MSG_STOP_RECORD);
    }

    /** 编码结束，释放资源 */
    private void finishEncoding()
    {
        if (state == STATE_RELEASE_ENCODER)
        {
            return;
        }
        // In these states there is no pending audio to drain, so resources are released straight
        // away.
        if (state == STATE_INITIALIZED || state == STATE_GOING_TO_PREPARE_ENCODER ||
                state == STATE_GOING_TO_FLUSH_ENCODER || state == STATE_ERROR)
        {
            releaseResources();
            return;
        }
        // Setting this state first makes handleError release resources on any failure during the
        // final drain or flush, instead of entering STATE_ERROR.
        state = STATE_GOING_TO_RELEASE_ENCODER;

        int encodedSize;
        do
        {
            // 停止录音后，还需要将录音Buffer里的剩余音频数据编码完成，这里需要遍历Queue中所有数据才算完成
            encodedSize = encodeFrame();
        } while (encodedSize > 0); // 0表示Buffer空了(可能此时录音停止，也有可能只是编码速度跟不上录音速度)，0不足以代表编码结束了

        if (encodedSize < 0)
        {
            return;
        }
        encodedSize = LameUtil.flush(mp3Buffer);

        if (encodedSize > 0)
        {
            try
            {
                outputStream.write(mp3Buffer, 0, encodedSize);
            }
            catch (IOException e)
            {
                handleError(2,
                        "encoded mp3 write error " + e.toString());
                return;
            }
        }
        else if (encodedSize < 0)
        {
            handleError(3,
                    "Lame flush mp3 return " + encodedSize);
            return;
        }

        releaseResources();
    }

    /**
     * Code 2 is used here for write failures and code 3 for encoder failures.
     */
    private void handleError(int code, String extra)
    {
        // 结束编码过程中出错时直接释放资源
        if (state == STATE_GOING_TO_RELEASE_ENCODER)
        {
            releaseResources();
            return;
        }
        // From STATE_ERROR, start and release still work, while stop does nothing.
        resetBuffers();
        state = STATE_ERROR;
        listener.sendError(AudioRecordManager.MSG_RECORD_ERROR, code, extra);
    }

    private void releaseResources()
    {
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            // Quitting the looper ends Looper.loop in run(), so the thread finishes once the
            // current message returns.
            handler.getLooper().quit();
            handler = null;
        }
        if (outputStream != null)
        {
            try
            {
                outputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            outputStream = null;
        }
        mp3Buffer = null;
        pcmQueue = null;
        state = STATE_RELEASE_ENCODER;
        if (listener != null)
        {
            // The manager gets MSG_RELEASE at most once, because listener is cleared right after.
            listener.getHandler().sendEmptyMessage(AudioRecordManager.MSG_RELEASE);
            listener = null;
        }
    }

    void queuePcm(short[] data, int size)
    {
        // The frame copies data, so the caller may reuse its buffer for the next read; pcmQueue is
        // null before run() and after release, so a call then throws NullPointerException.
        pcmQueue.add(new PcmFrame(data, size));
    }

    void clearQueue()
    {
        // Replaces the queue instead of clearing it, so any unencoded frames are dropped.
        pcmQueue = Collections.synchronizedList(new LinkedList<PcmFrame>());
    }

    /**
     * Created on the encoder thread in run(), so each message is handled there one at a time.
     */
    private class EncodeHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_START:
                    startEncoding();
                    break;
                case MSG_STOP:
                    stopEncoding();
                    break;
                case MSG_RELEASE:
                    finishEncoding();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
