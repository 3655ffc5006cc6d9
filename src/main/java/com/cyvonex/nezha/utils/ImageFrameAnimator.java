/*
 * Animates an ImageView by cycling it through three frames on a Timer every 300 ms. Each frame
 * change is posted to the Handler, so the view is updated on that Handler's thread. bind must set
 * the view and mode before start does anything: mode 1 uses the left frames and mode 2 the right
 * frames. Frame posts carry this object as their token, so bind and cancel can remove the ones
 * still pending. stop posts the resting frame to the view bound at that moment and cancels the
 * timer task.
 */
package com.cyvonex.nezha.utils;

import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;

import com.cyvonex.nezha.R;

import java.util.Timer;
import java.util.TimerTask;

public class ImageFrameAnimator {
    /**
     * A single Timer serves every task this instance starts; cancelling a task leaves the timer
     * usable for the next start.
     */
    private Timer timer = new Timer();
    private TimerTask task;
    private Handler handler;
    private int mode = 1; //左侧或者右侧(默认为左侧)
    private ImageView imageView;
    private ImageView currentView; //记录当前显示的view
    /**
     * The frame index rises on every tick and frameIndex % 3 picks the frame: ticks 0, 3 and 6
     * show the first frame, tick 1 the second, and tick 2 the third.
     */
    private int frameIndex;
    private int[] leftFrames = {R.mipmap.whilte1, R.mipmap.white2, R.mipmap.white3};
    private int[] rightFrames = {R.mipmap.white1_right, R.mipmap.white2_right, R.mipmap.white3_right};

    public ImageFrameAnimator(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始动画
     */
    public void start() {
        if (imageView == null) {
            return;
        }
        // The previous task is cancelled so a restart never runs two tickers at once.
        if (task != null) {
            task.cancel();
        }
        frameIndex = 0;
        task = new TimerTask() {
            @Override
            public void run() {
                if (imageView != null) {
                    if (mode == 1) {
                        int frameId = leftFrames[frameIndex % 3];
                        setFrameAsync(mode, frameId, false);
                    } else if (mode == 2) {
                        int frameId = rightFrames[frameIndex % 3];
                        setFrameAsync(mode, frameId, false);
                    }
                    frameIndex++;
                }
            }
        };
        // With no initial delay the first frame shows at once, and a full three-frame cycle takes
        // 900 ms.
        timer.schedule(task, 0, 300);
    }

    /**
     * 绑定ImageVIew
     *
     * @param imageView 需要动画的View
     * @param mode      1： 左侧 2： 右侧
     */
    public void bind(ImageView imageView, int mode) {
        // Cancels the current task and pending animation frames so the old view is not updated after
        // rebinding.
        handler.removeCallbacksAndMessages(this);
        if (task != null) {
            task.cancel();
        }
        this.imageView = imageView;
        this.mode = mode;
    }

    /**
     * 停止动画
     */
    public void stop() {
        // This snapshot keeps the resting frame aimed at the view bound when stop runs, even if
        // bind swaps imageView before the post executes.
        currentView = imageView;
        if (currentView == null) {
            return;
        }
        // For any mode other than 1 or 2, no resting frame is set, but the task is still
        // cancelled.
        switch (mode) {
            case 1:
                int frameId = R.mipmap.white3;
                setFrameAsync(1, frameId, true);
                break;
            case 2:
                int frameRightId = R.mipmap.white3_right;
                setFrameAsync(2, frameRightId, true);
                break;
            default:
                break;
        }
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * toCurrent picks currentView (the stop path) or imageView (the ticking path). Tick frames are
     * posted with this object as their token so removeCallbacksAndMessages(this) can drop them.
     * The resting frame is posted without a token, so cancel and bind leave it in place.
     */
    private void setFrameAsync(final int mode, final int resId, final boolean toCurrent) {
        Runnable frame = new Runnable() {
            @Override
            public void run() {
                if (toCurrent) {
                    currentView.setImageResource(resId);
                } else {
                    imageView.setImageResource(resId);
                }
            }
        };
        if (toCurrent) {
            handler.post(frame);
        } else {
            handler.postAtTime(frame, this, SystemClock.uptimeMillis());
        }
    }

    /**
     * Unlike stop, this drops pending frames and stops ticking without setting a resting frame.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(this);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * Sets the resting frame directly on the caller's thread with no timer. For an unknown mode
     * frameId stays -1 and the image is left unchanged.
     */
    public void showStaticFrame(ImageView iv, int mode) {
        int frameId = -1;
        switch (mode) {
            case 1:
                frameId = R.mipmap.white3;
                break;
            case 2:
                frameId = R.mipmap.white3_right;
                break;
            default:
                break;
        }
        if (frameId > -1) {
            iv.setImageResource(frameId);
        }
    }
}
