/*
 * View that paints a single wave, filled down to the bottom, inside a circle inscribed in its
 * bounds; the wave's height follows the float progress field. Both setProgress forms cancel any
 * running animator first, so only one writer changes progress at a time. The timed form animates
 * from the current value and redraws on each frame.
 */
package com.cyvonex.nezha.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Round answer-time gauge of the video questions: filled with a wave up to the progress (0-100);
 * setProgress(target, duration) fills it up over the given time.
 */
public class WaveView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path clip = new Path();
    private ValueAnimator animator;
    private float progress;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.parseColor("#8045C6FF"));
    }

    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

    public void setProgress(int target, int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the value shown now, so a new fill picks up where the last one
        // stopped: going from 20 to 80 over 3000 ms rises linearly by 20 points a second.
        animator = ValueAnimator.ofFloat(progress, target);
        // ValueAnimator rejects negative durations, so a negative value is raised to 0, which
        // makes the change immediate.
        animator.setDuration(Math.max(0, durationMillis));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the frame updates once the view leaves the window, so the animator does not keep
        // running on a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0, and there is nothing to draw.
        if (w == 0 || h == 0) {
            return;
        }
        clip.reset();
        // The circle's diameter is the shorter side, centred, so a 300×200 view gets a 200-px
        // circle in the middle.
        clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // level is the water line measured from the top: h 200 and progress 25 give 150, so the
        // lower quarter is filled.
        float level = h - h * progress / 100f;
        float amplitude = h / 20f;
        path.reset();
        path.moveTo(0, level);
        // amplitude is h/20 (10 px at h 200). The left half bulges up to a crest, the right half
        // dips to a trough, and the path then closes along the bottom.
        path.quadTo(w / 4f, level - amplitude, w / 2f, level);
        path.quadTo(w * 3 / 4f, level + amplitude, w, level);
        path.lineTo(w, h);
        path.lineTo(0, h);
        path.close();
        canvas.drawPath(path, wavePaint);
        // restore drops the clip, so later drawing is not cut to the circle.
        canvas.restore();
    }
}
