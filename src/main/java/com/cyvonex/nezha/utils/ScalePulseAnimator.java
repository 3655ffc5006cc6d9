/*
 * Plays a short squash-and-stretch scale animation on a RelativeLayout, once immediately on start
 * and then every 30 seconds. A Timer task posts each pulse to the Handler, so the animators start
 * on that Handler's thread. setLayout must be called before start. Both setLayout and stop cancel
 * the task and clear every pending callback and message on the Handler.
 */
package com.cyvonex.nezha.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class ScalePulseAnimator {

    private Timer timer = new Timer();
    private TimerTask task;
    private Handler handler;
    private RelativeLayout layout;

    public ScalePulseAnimator(Handler handler) {
        this.handler = handler;
    }


    public void start(){
        if (layout == null) {
            return;
        }

        task = new TimerTask() {
            @Override
            public void run() {
                if (layout != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            playPulse(layout);
                        }
                    });
                }
            }
        };
        // There is no initial delay, and the period is 30000 ms.
        timer.schedule(task, 0,30000);
    }

    /**
     * The animation has five stages chained by start offsets: 0–200 ms, 200–360, 360–480, 480–600
     * and 600–700. Each offset equals the previous offset plus the previous duration, e.g. 200 +
     * 160 = 360. Within each stage X and Y move in opposite directions, and the swings shrink
     * until both scales settle at 1.
     */
    private void playPulse(final RelativeLayout layout) {
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(layout, "scaleX", 1f, 0.94f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(layout, "scaleY", 1f, 1.06f);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(layout, "scaleX", 0.94f, 1.03f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(layout, "scaleY", 1.06f, 0.91f);
        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(layout, "scaleX", 1.03f, 0.98f);
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(layout, "scaleY", 0.91f, 1.02f);
        ObjectAnimator scaleX4 = ObjectAnimator.ofFloat(layout, "scaleX", 0.98f, 1.01f);
        ObjectAnimator scaleY4 = ObjectAnimator.ofFloat(layout, "scaleY", 1.02f, 0.99f);
        ObjectAnimator scaleX5 = ObjectAnimator.ofFloat(layout, "scaleX", 1.01f, 1.0f);
        ObjectAnimator scaleY5 = ObjectAnimator.ofFloat(layout, "scaleY", 0.99f, 1f);
        ObjectAnimator scaleX6 = ObjectAnimator.ofFloat(layout, "scaleX", 1f, 1f);
        ObjectAnimator scaleY6 = ObjectAnimator.ofFloat(layout, "scaleY", 1f, 1f);
        AnimatorSet as = new AnimatorSet();
        as.play(scaleX1.setDuration(200)).with(scaleY1.setDuration(200));
        // Adding after(200) delays this stage until the 200 ms first stage has finished.
        as.play(scaleX2.setDuration(160)).with(scaleY2.setDuration(160)).after(200);
        as.play(scaleX3.setDuration(120)).with(scaleY3.setDuration(120)).after(360);
        as.play(scaleX4.setDuration(120)).with(scaleY4.setDuration(120)).after(480);
        as.play(scaleX5.setDuration(100)).with(scaleY5.setDuration(100)).after(600);
        as.start();
    }

    public  void setLayout(RelativeLayout relativeLayout) {
        // Passing a null token removes every pending Runnable and message on this Handler,
        // including ones posted by other code that shares it.
        handler.removeCallbacksAndMessages(null);
        if (task != null) {
            task.cancel();
        }
        layout = relativeLayout;
    }

    public void stop(){
        handler.removeCallbacksAndMessages(null);
        if (task != null) {
            task.cancel();
        }
    }
}
