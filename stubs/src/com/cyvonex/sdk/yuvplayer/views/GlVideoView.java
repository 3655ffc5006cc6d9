// Stand-in for the yuvplayer GL renderer: keeps the last I420 frame pushed to it instead of drawing it with OpenGL.
package com.cyvonex.sdk.yuvplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class GlVideoView extends View {
    private byte[] frame;
    private int frameWidth;
    private int frameHeight;

    public GlVideoView(Context context) {
        super(context);
    }

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void pushVideoData(byte[] data, int width, int height) {
        frame = data;
        frameWidth = width;
        frameHeight = height;
        postInvalidate();
    }

    public byte[] getFrame() {
        return frame;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
