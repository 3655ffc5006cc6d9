/*
 * Paints a gradient border behind its children. A rounded rectangle with a diagonal gradient fill
 * covers the whole view, and a white rounded rectangle inset by the stroke width sits on top of
 * it. The shapes and the shader are rebuilt only when the measured size changes. dispatchDraw
 * paints them before the children, so the children appear on top.
 */
package com.cyvonex.appengine.entrace.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyvonex.appengine.entrace.R;

/**
 * @MethodName: KitDialogRelativebLayout
 * @FunctionDescription: 实现渐变背景
 */

public class KitDialogRelativebLayout extends RelativeLayout {
    private Paint mShaderPaint;
    private Paint mWhitePaint;
    private RectF mShaderRect;
    private RectF mWhiteRect;

    private int mStroke;

    /**
     * The outer radius equals the inner radius plus the stroke, so the gradient band keeps the
     * same width around the corners.
     */
    private int mShaderRadius;
    private int mWhiteRadius;

    public KitDialogRelativebLayout(Context context) {
        this(context, null);
    }

    public KitDialogRelativebLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KitDialogRelativebLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mShaderPaint = new Paint();
        mShaderPaint.setAntiAlias(true);
        mShaderPaint.setStyle(Paint.Style.FILL);

        mWhitePaint = new Paint();
        mWhitePaint.setAntiAlias(true);
        mWhitePaint.setStyle(Paint.Style.FILL);
        mWhitePaint.setColor(Color.WHITE);

        mWhiteRadius = getResources().getDimensionPixelOffset(R.dimen.dp30);
        mStroke = getResources().getDimensionPixelOffset(R.dimen.dp8);
        mShaderRadius = mWhiteRadius + mStroke;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawBack(canvas);
        super.dispatchDraw(canvas);
    }

    private float mHeight;
    private float mWidth;

    private void drawBack(Canvas canvas) {

        // The cached size starts at 0, so the first draw with a non-zero size builds the shapes;
        // later draws reuse them until the size changes.
        if (getMeasuredHeight() != mHeight || getMeasuredWidth() != mWidth) {
            mHeight = getMeasuredHeight();
            mWidth = getMeasuredWidth();

            int sweepAwakenColor = Color.parseColor("#33ffffff");
            int strokeColor = Color.parseColor("#DDCCFF");

            // The gradient runs from the top-left corner to the bottom-right corner, with the
            // stroke color at both ends and translucent white across the middle half, between 25%
            // and 75% of the diagonal.
            LinearGradient mShader = new LinearGradient(0, 0, mWidth, mHeight,
                    new int[]{strokeColor, sweepAwakenColor, sweepAwakenColor, strokeColor},
                    new float[]{0.00f, 0.25f, 0.75f, 1.00f},
                    Shader.TileMode.REPEAT);


            mShaderRect = new RectF(0, 0, mWidth, mHeight);
            mShaderPaint.setShader(mShader);
            // Inset by the stroke on every side: with a 300 by 200 view and an 8 px stroke, the
            // white area spans 8 to 292 across and 8 to 192 down.
            mWhiteRect = new RectF(mStroke, mStroke, mWidth - mStroke, mHeight - mStroke);

        }

        canvas.drawRoundRect(mShaderRect, mShaderRadius, mShaderRadius, mShaderPaint);
        canvas.drawRoundRect(mWhiteRect, mWhiteRadius, mWhiteRadius, mWhitePaint);
    }
}
