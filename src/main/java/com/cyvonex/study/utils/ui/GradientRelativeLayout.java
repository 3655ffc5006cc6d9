/*
 * A RelativeLayout that paints its own rounded background before its children. It draws a rounded
 * rectangle filled with a linear gradient across the full size, then covers it with a smaller
 * solid rounded rectangle inset by the stroke width, so the gradient shows as a border ring.
 * Colors and stop positions come from underscore-separated strings in the XML attributes. The
 * shader and rectangles are rebuilt only when the measured size changes.
 */
package com.cyvonex.study.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyvonex.study.utils.module_study_utils.R;

public class GradientRelativeLayout extends RelativeLayout {

    private int mInnerColor;
    private int mInnerRadius, mOutterRadius;
    private int mStrokeWidth;
    /**
     * Used for both gradient ends when shader_color is absent or empty, which gives a single-color
     * border.
     */
    private int defaultColor = Color.parseColor("#DDCCFF");
    private RectF mOutterRect = new RectF();
    private RectF mInnerRect = new RectF();
    private Paint mOutterPaint, mInnerPaint;
    /**
     * The size the shader was last built for; starting at 0 makes the first draw with a nonzero
     * size build it.
     */
    private float mHeight, mWidth;
    private String mShaderColor;
    private String mShaderRegion;

    public GradientRelativeLayout(Context context) {
        this(context, null);
    }

    public GradientRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.GradientRelativeLayout);
        mInnerRadius = (int) array.getDimension(R.styleable.GradientRelativeLayout_inner_radius, 0);
        mStrokeWidth = (int) array.getDimension(R.styleable.GradientRelativeLayout_stroke_width, 0);
        mInnerColor = array.getColor(R.styleable.GradientRelativeLayout_inner_color, Color.WHITE);
        mShaderColor = array.getString(R.styleable.GradientRelativeLayout_shader_color);
        mShaderRegion = array.getString(R.styleable.GradientRelativeLayout_shader_region);
        initPaint();
    }

    private void initPaint() {
        mInnerPaint = new Paint();
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(mInnerColor);
        //外层的渐变着色器在绘制时根据尺寸设置
        mOutterPaint = new Paint();
        mOutterPaint.setAntiAlias(true);
        mOutterPaint.setStyle(Paint.Style.FILL);
        // The outer radius is the inner radius plus the stroke, so the ring keeps its width around
        // the corners; an inner radius of 8 and a stroke of 4 give 12.
        mOutterRadius = mInnerRadius + mStrokeWidth;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painted before super.dispatchDraw so the children draw on top of the background.
        drawBackGround(canvas);
        super.dispatchDraw(canvas);
    }

    private void drawBackGround(Canvas canvas) {
        //尺寸变化时重新创建渐变和区域
        if (getMeasuredHeight() != mHeight || getMeasuredWidth() != mWidth) {
            mHeight = getMeasuredHeight();
            mWidth = getMeasuredWidth();
            int[] colors = getColorByStr();
            float[] region = getRegionByStr();
            // Stops are used only when their count matches the color count; otherwise null spreads
            // the colors evenly. The gradient runs along the diagonal from top-left to
            // bottom-right.
            LinearGradient shader = new LinearGradient(0, 0, mWidth, mHeight, colors, region.length == colors.length ? region : null, Shader.TileMode.REPEAT);
            mOutterPaint.setShader(shader);
            mOutterRect = new RectF(0, 0, mWidth, mHeight);
            // For a 200 by 100 view with stroke 4 this is (4, 4, 196, 96), leaving a 4-pixel ring
            // of gradient around the inner fill.
            mInnerRect = new RectF(mStrokeWidth, mStrokeWidth, mWidth - mStrokeWidth, mHeight - mStrokeWidth);
        }
        canvas.drawRoundRect(mOutterRect, mOutterRadius, mOutterRadius, mOutterPaint);
        canvas.drawRoundRect(mInnerRect, mInnerRadius, mInnerRadius, mInnerPaint);
    }


    /**
     * "#FF0000_#0000FF" gives red then blue; each part goes through Color.parseColor, and a parse
     * error is printed rather than rethrown.
     */
    public int[] getColorByStr() {
        int[] colors = new int[2];
        colors[0] = defaultColor;
        colors[1] = defaultColor;
        if (!TextUtils.isEmpty(mShaderColor)) {
            try {
                String[] strs = mShaderColor.split("_");
                if (strs != null && strs.length > 0) {
                    colors = new int[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        colors[i] = Color.parseColor(strs[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return colors;
    }

    /**
     * "0_0.3_1" gives stops at 0, 0.3 and 1, matching a three-color string; the default 0 and 1
     * match the two default colors.
     */
    public float[] getRegionByStr() {
        float[] region = new float[2];
        region[0] = 0f;
        region[1] = 1f;
        if (!TextUtils.isEmpty(mShaderRegion)) {
            try {
                String[] strs = mShaderRegion.split("_");
                if (strs != null && strs.length > 0) {
                    region = new float[strs.length];
                    for (int i = 0; i < strs.length; i++) {
                        region[i] = Float.parseFloat(strs[i]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return region;
    }
}
