/*
 * Frame layout that can derive its height from its measured width using a width-to-height ratio
 * read from XML or set in code. While the ratio is zero or negative, measurement is the plain
 * FrameLayout behaviour. The constructor without attributes leaves the ratio at zero until
 * setRatio is called.
 */
package com.cyvonex.app.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyvonex.app.framework.R;

public class AutoSizeView extends FrameLayout {

    public static final int MODE_AUTO_HEIGHT = 0;
    public static final int MODE_AUTO_WIDTH = 1;

    /**
     * Width divided by height; for example, 1.5 means 300 px wide and 200 px tall.
     */
    private float mRatio;
    private int mMode;

    public AutoSizeView(@NonNull Context context) {
        super(context);

        mMode = MODE_AUTO_HEIGHT;
    }

    public AutoSizeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AutoSizeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads mode and ratio from the styled attributes, with the ratio defaulting to 0, which
     * disables the ratio logic, and recycles the TypedArray afterwards.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.lib_framework_AutoSizeView);

        mMode = typedArray.getInt(R.styleable.lib_framework_AutoSizeView_lib_framework_mode, MODE_AUTO_HEIGHT);
        mRatio = typedArray.getFloat(R.styleable.lib_framework_AutoSizeView_lib_framework_ratio, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero or negative ratios also avoid a division by zero below.
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // height follows width: height = width / mRatio
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            // For example, with a width of 300 px and a ratio of 1.5, the height becomes exactly
            // 200; an UNSPECIFIED width leaves the incoming height spec untouched.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(widthSize / mRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The new ratio is used on the next measure pass; this setter does not request one.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
    }

    public void setRatioMode(int mode) {
        mMode = mode;
    }

}
