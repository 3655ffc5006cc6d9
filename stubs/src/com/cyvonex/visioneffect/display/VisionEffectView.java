// Stand-in for the vision-effect SDK view: detects nothing and hands every frame back unprocessed.
package com.cyvonex.visioneffect.display;

import android.content.Context;
import android.view.View;

public class VisionEffectView extends View {
    private DetectListener listener;
    private boolean running;
    private String stickerPath;
    private boolean stickerEnabled;
    private boolean faceDetectEnabled;
    private boolean gestureDetectEnabled;
    private int mode;

    public VisionEffectView(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }

    public void destroy() {
        running = false;
        listener = null;
    }

    public void setDetectListener(DetectListener listener) {
        this.listener = listener;
    }

    public void processFrame(byte[] data, int mode, int rotationDegrees, int width, int height) {
        if (running && listener != null) {
            listener.onBufferProcessed(data, width, height);
        }
    }

    public void setFaceDetectEnabled(boolean enabled) {
        faceDetectEnabled = enabled;
    }

    public void setGestureDetectEnabled(boolean enabled) {
        gestureDetectEnabled = enabled;
    }

    public void setStickerEnabled(boolean enabled) {
        stickerEnabled = enabled;
    }

    public void setStickerPath(String path) {
        stickerPath = path;
    }

    public String getStickerPath() {
        return stickerPath;
    }
}
