// Stand-in for ShadowLayout (com.lihang:ShadowLayout): a FrameLayout that draws a soft shadow of the given colour behind its children.
package com.lihang;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        // In this stub, attrs is only passed on to FrameLayout. The library's ShadowLayout also
        // reads its shadow colour, corner radius and offsets from XML attributes.
        super(context, attrs);
        radius = 6 * context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setShadowColor(Color.parseColor("#2a000000"));
        int pad = (int) radius;
        setPadding(pad, pad, pad, pad);
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        shadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(radius, radius, getWidth() - radius, getHeight() - radius);
        canvas.drawRoundRect(rect, radius, radius, shadowPaint);
        super.dispatchDraw(canvas);
    }
}
