/*
 * A custom View that draws starCount empty stars in a row, then overlays filled stars in
 * proportion to starMark, including a partly filled last star to one decimal place. init reads
 * size, spacing, count and both drawables from XML attributes. The fill drawable is rasterized
 * into a starSize square and used as a clamped shader, so drawing a rect at the origin paints one
 * filled star; translating the canvas moves both the rect and the shader to the next slot. Setting
 * a mark rounds it, notifies the listener and redraws.
 */
package com.cyvonex.nezha.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvonex.nezha.R;

public class StarBar extends View {

    /*星星之间的距离*/
    private int starDistance = 0;
    /*星星的数量*/
    private int starCount = 5;
    /*奖励的星星数量*/
    private float starMark = 0f;
    /*mark是否为整数*/
    private boolean integerMark = false;
    /*空白星星*/
    private Drawable starEmptyDrawable;
    /*加点绘制的画笔*/
    private Paint paint;
    /*星星大小*/
    private int starSize;
    /*蒙版图*/
    private Bitmap starFillBitmap;
    /*图形变化监听*/
    private OnStarChangeListener onStarChangeListener;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        setClickable(false);
        // starSize has to be read before drawableToBitmap runs, because the bitmap is sized from
        // it; its default is 20 px.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        starDistance = (int) a.getDimension(R.styleable.StarBar_starDistance, 0);
        starSize = (int) a.getDimension(R.styleable.StarBar_starSize, 20);
        starCount = a.getInteger(R.styleable.StarBar_starCount, 5);
        starEmptyDrawable = a.getDrawable(R.styleable.StarBar_starEmpty);
        starFillBitmap = drawableToBitmap(a.getDrawable(R.styleable.StarBar_starFill));
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        if (starFillBitmap != null) {
            // With CLAMP, a rect narrower than starSize shows only the left part of the star,
            // which is how partial stars are drawn.
            BitmapShader bitmapShader = new BitmapShader(starFillBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
        }
    }

    /**
     * 设置是否取整数
     *
     * @param integerMark
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * 设置分数
     *
     * @param mark
     */
    public void setStarMark(float mark) {
        // In integer mode the mark is rounded up, e.g. 2.1 becomes 3. Otherwise it is rounded to
        // one decimal, e.g. 2.36 gives round(23.6) = 24, then 2.4.
        if (integerMark) {
            this.starMark = (int) Math.ceil(mark);
        } else {
            //四舍五入取一位小数
            this.starMark = Math.round(mark * 10) * 1.0f / 10;
        }
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(this.starMark);
        }
        invalidate();
    }

    /**
     * 获取分数
     *
     * @return
     */
    public float getStarMark() {
        return starMark;
    }


    /**
     * 返回分数
     */
    public interface OnStarChangeListener {
        /**
         * 返回分数
         *
         * @param mark
         */
        void onStarChange(float mark);
    }

    /**
     * 设置图形监听
     *
     * @param onStarChangeListener
     */
    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    /**
     * 设置宽度
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both measure specs are ignored. For example, size 20, count 5 and distance 4 give a
        // width of 100 + 16 = 116 and a height of 20.
        setMeasuredDimension(starSize * starCount + starDistance * (starCount - 1),
                starSize);
    }

    /**
     * 绘制
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If either drawable is missing, nothing is drawn at all, not even the empty stars.
        if (starFillBitmap == null || starEmptyDrawable == null) {
            return;
        }
        for (int i = 0; i < starCount; i++) {
            starEmptyDrawable.setBounds((starDistance + starSize) * i, 0,
                    (starDistance + starSize) * i + starSize, starSize);
            starEmptyDrawable.draw(canvas);
        }
        // Trace for mark 3: the first star is drawn at 0, then the loop runs i = 1 and 2, giving
        // three filled stars. For mark 2.4: the first star, then the loop runs only i = 1 because
        // 1 < 1.4, giving two full stars, and then a partial third star.
        if (starMark > 1) {
            canvas.drawRect(0, 0, starSize, starSize, paint);
            if ((starMark - (int) starMark) == 0) {
                for (int i = 1; i < starMark; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
            } else {
                for (int i = 1; i < starMark - 1; i++) {
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize, starSize, paint);
                }
                canvas.translate(starDistance + starSize, 0);
                // The fraction is rounded again to remove float error: 2.4f - 2 gives 0.39999998,
                // which becomes 0.4, so 8 px of a 20 px star are filled.
                canvas.drawRect(0, 0, starSize * (
                        Math.round((starMark - (int) starMark) * 10) * 1.0f / 10), starSize, paint);
            }
        } else {
            // For a mark of at most 1, only part of the first star is filled, e.g. 0.5 fills half
            // of it and 0 fills nothing.
            canvas.drawRect(0, 0, starSize * starMark, starSize, paint);
        }
    }

    /**
     * 设置星星总个数
     *
     * @param starCount
     */
    public void setStarCount(int starCount) {
        // The new count takes effect at the next measure and draw.
        this.starCount = starCount;
    }

    /**
     * 设置分数
     *
     * @param starMark
     */
    public void setRating(int starMark) {
        // Because the input is an int, both branches leave the value unchanged, e.g. 3 becomes
        // 3.0.
        if (integerMark) {
            this.starMark = (int) Math.ceil(starMark);
        } else {
            //四舍五入取一位小数
            this.starMark = Math.round(starMark * 10) * 1.0f / 10;
        }
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(this.starMark);
        }
        invalidate();
    }

    /**
     * 图片drawable转成bitmap
     *
     * @param drawable
     * @return
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable is stretched into a starSize square ARGB_8888 bitmap. A null drawable
        // returns null, which makes onDraw skip all drawing.
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

}
