/*
 * Image view that calls its listener after each draw of the picture, so code waiting for the image
 * to be on screen can start at that point.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that tells a listener when it has drawn, so an animation can start with the picture.
 */
public class NiceImageView extends AppCompatImageView {

    public interface OnDrawListener {
        void doOnDraw();
    }

    private OnDrawListener onDrawListener;

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
        // Forces a redraw so the new listener fires soon, even if the image is already shown.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The listener fires on every draw, not once, on the UI thread inside drawing; a listener
        // that wants a single call has to clear itself.
        if (onDrawListener != null) {
            onDrawListener.doOnDraw();
        }
    }
}
