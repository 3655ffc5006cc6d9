/*
 * Shows YUV frames in a GlVideoView, fitting either the view or the frame to the on-screen aspect
 * ratio before the frame goes to the parent's pushVideoData. pushVideoData wraps configYuvData,
 * which branches on the fill mode. Mode 0 resizes the layout once. Mode 1 crops every frame
 * through cutVideoData. Mode 2, or any other value, passes frames through unchanged.
 */
package com.cyvonex.appengine.videoservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyvonex.sdk.yuvplayer.views.GlVideoView;

import java.text.NumberFormat;
import java.util.Locale;

public class AEGlVideoView extends GlVideoView {
    private int mViewHeight = 0;
    private int mViewWidth = 0;
    // FillMode 0：自适应，1：填充（裁剪），2：拉伸
    private int mFillMode = 2;
    /**
     * Counts frames seen in fill mode 0, so the layout is resized only for the first frame after
     * the view is measured. It does not advance while the view still has zero size, so the resize
     * is retried on the next frame.
     */
    int index;
    private float targetScale1 = 0;
    private float targetScale2 = 0;
    /**
     * Formats ratios in US locale, with a dot separator and at most two decimals, so Float.valueOf
     * can parse them back. Ratios are therefore compared after rounding to two decimals.
     */
    private NumberFormat formatter;
    public AEGlVideoView(Context context, int fillMode) {
        super(context);
        mFillMode = fillMode;
        formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
    }

    public AEGlVideoView(Context context, AttributeSet attrs, int fillMode) {
        super(context, attrs);
        mFillMode = fillMode;
        formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
    }

    @Override
    public void pushVideoData(byte[] data, int length, int mode) {
        // Any exception from configYuvData ends the call without pushing the frame. Examples are a
        // ClassCastException when the parent is not a RelativeLayout, or a crop window past the
        // source edges.
        try {
            configYuvData(data, length, mode);
        } catch (Exception e) {

        }
    }

    /**
     * length is used as the frame width and mode as its height, as the crop call shows. In modes 0
     * and 1 the early return drops the frame while the view has not been measured.
     */
    private void configYuvData(byte[] data, int length, int mode) {
        switch (mFillMode) {
            case 0: {
                if (index == 0) {
                    mViewWidth = getWidth();
                    mViewHeight = getHeight();
                    if (mViewWidth == 0 || mViewHeight == 0) {
                        return;
                    }
                    NumberFormat formatter = NumberFormat.getInstance(Locale.US);
                    formatter.setMaximumFractionDigits(2);
                    // Example: a 1080x1920 view gives wScale 0.56, and a 640x480 frame gives
                    // hScale 1.33. 640/0.56 is not below 480, but scaleW 268.8 is below 640, so
                    // the second branch sets width 1080 and height 1080/1.33 = 812.
                    float wScale = Float.valueOf(formatter.format((float) mViewWidth / mViewHeight));
                    float hScale = Float.valueOf(formatter.format((float) length / mode));
                    float scaleW = wScale * mode;
                    // The frame is relatively narrower than the view, so the view keeps its full
                    // height and its width shrinks to that height times the frame ratio.
                    if (length / wScale < mode) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                        // -1 is RelativeLayout.TRUE, which centers the resized view in its parent.
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        layoutParams.width = (int) (mViewHeight * hScale);
                        layoutParams.height = mViewHeight;
                        this.setLayoutParams(layoutParams);
                    } else if (scaleW < length) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                        layoutParams.width = mViewWidth;
                        layoutParams.height = (int) (mViewWidth / hScale);
                        this.setLayoutParams(layoutParams);
                    }
                }
                index++;
                break;
            }
            case 1:
                mViewWidth = getWidth();
                mViewHeight = getHeight();
                if (mViewWidth == 0 || mViewHeight == 0) {
                    return;
                }

                this.formatter.setMaximumFractionDigits(2);

                this.targetScale1 = Float.valueOf(this.formatter.format((float) mViewWidth / mViewHeight));
                this.targetScale2 = Float.valueOf(this.formatter.format((float) length / mode));

                float scaleNum;
                float realTimeScale;
                // When the two-decimal ratios are equal, no crop is needed and the frame goes
                // through as it is.
                if (this.targetScale1 != this.targetScale2) {
                    // 高度填满时的宽度
                    float nowWidth = this.targetScale1 * mode;
                    // 宽度填满时的高度
                    float nowHeight = length / this.targetScale1;

                    // Example: a 1920x1080 view (1.78) and a 640x480 frame give nowHeight 359.55,
                    // which is below 480. The crop starts at row (int)120.45/2 = 60, and height
                    // 359 is trimmed to 352.
                    if (nowHeight < mode) {
                        scaleNum = (int) (mode - nowHeight) / 2;
                        realTimeScale = Float.valueOf(this.formatter.format(1 - scaleNum)).floatValue();
                        int newHeight = (int) nowHeight;
                        // Rounds the kept height down to a multiple of 8.
                        int yu = newHeight % 8;
                        if (yu > 0) {
                            newHeight -= yu;
                        }
                        data = cutVideoData(data, 0, (int) scaleNum, length, newHeight, length, mode);
                        // From here on, the cropped height is what the parent receives.
                        mode = newHeight;
                    } else if (nowWidth < length) {
                        float scale = (float) (length - nowWidth) / 2;
                        int newWidth = (int) nowWidth;
                        int yu = newWidth % 8;
                        if (yu > 0) {
                            newWidth -= yu;
                        }
                        data = cutVideoData(data, (int) scale, 0, newWidth, mode, length, mode);
                        length = newWidth;
                    }
                }
                break;
        }
        // Fill mode 2 and unknown modes reach here with the frame untouched.
        super.pushVideoData(data, length, mode);
    }

    /**
     * Crops a planar frame of sourceW x sourceH to the w x h window at (x, y). The frame has a
     * full Y plane, then a quarter-size U plane, then a quarter-size V plane. It returns a new
     * w*h*3/2 buffer in the same layout. Chroma coordinates are halved, so an odd x or y is
     * truncated to the chroma grid.
     */
    public byte[] cutVideoData(byte[] b, int x, int y, int w, int h, int sourceW, int sourceH) {
        byte[] yuv = new byte[w * h * 3 / 2];
        int y_index = 0;
        // 按行截取 Y 分量
        byte[] yData = new byte[w * h];
        for (int i = y; i < y + h; i++) {
            // Row i of the Y plane starts at i*sourceW. w bytes from column x are copied into row
            // y_index of the output.
            System.arraycopy(b, i * sourceW + x, yData, y_index * w, w);
            y_index++;
        }
        System.arraycopy(yData, 0, yuv, 0, yData.length);
        int uv_index = 0;
        // 按行截取 U、V 分量
        for (int i = y / 2; i < (y + h) / 2; i++) {
            int sourceYSize = sourceW * sourceH;
            // U row i begins at sourceYSize + i*sourceW/2 because chroma rows are half as wide.
            // The V plane starts a further quarter plane on.
            int startU = sourceYSize + x / 2 + (i * sourceW) / 2;
            int startV = sourceYSize + sourceYSize / 4 + x / 2 + (i * sourceW) / 2;
            int yuvUStart = yData.length + (uv_index * w) / 2;
            int yuvVStart = yData.length + yData.length / 4 + (uv_index * w) / 2;
            System.arraycopy(b, startU, yuv, yuvUStart, w / 2);
            System.arraycopy(b, startV, yuv, yuvVStart, w / 2);

            uv_index++;
        }
        return yuv;
    }
}
