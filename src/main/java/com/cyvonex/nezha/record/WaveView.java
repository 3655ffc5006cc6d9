/*
 * Draws the recording dialog's panel: a rounded background, a hint line near the bottom, and
 * either a row of vertical bars or a cancel bitmap. The dialog pushes volume through setVolume and
 * switches the mode through setStatusIsCancel, and each triggers a redraw. Bar sizes and count
 * come from fixed dp values and the measured width in onMeasure, so before measurement waveCount
 * is 0 and no bars are drawn. Bar heights are random, bounded by the current volume and the
 * maximum amplitude.
 */
package com.cyvonex.nezha.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.cyvonex.nezha.R;

import java.util.Random;

public class WaveView extends View {
    private static final String TAG = "WaveView";

    private String text;//提示的文字
    private String textSend, textCancel;
    private int textColor;
    private int backgroundColor;//背景色
    /**
     * Raised to at least 5 while drawing, and used as the bound for random bar half-heights.
     */
    private int volume;//音量

    private Context context;

    private int widthSize = 0;
    private int heightSize = 0;

    private Paint paint;
    private Random random;

    private int waveSpace;//每条声波之间的间距
    private int waveWidth;//每条声波的宽度
    private int waveMostHeight;//声波振幅的最大距离
    private int waveMargin;//声波距离左右的边距
    private int waveCount;//声波的条数
    private int waveBaseLineY;//声波的基线Y轴

    private RectF rectFBackground;
    private RectF rectWave;//声波的区域
    private boolean isCancel;//是否是撤销状态
    private Bitmap bitmapCancel;

    public void setVolume(int volume) {
        this.volume = volume;
        invalidate();
    }

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * 设置是否为撤销状态
     */
    public void setStatusIsCancel(boolean isCancel) {
        this.isCancel = isCancel;
        if (isCancel) {
            text = textCancel;
        } else {
            text = textSend;
        }
        invalidate();
    }

    public boolean getStatusIsCancel(){
        return isCancel;
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        rectFBackground.left = 0;
        rectFBackground.right = widthSize;
        rectFBackground.top = 0;
        rectFBackground.bottom = heightSize;


        // At density 3: waveSpace 9, min height 75, max height 195, so waveMostHeight 120;
        // waveMargin 60, waveWidth (int)(6.6 + 0.5) = 7.
        waveSpace = dip2px(3f);
        int minHeight = dip2px(25);
        int maxHeight = dip2px(65);
        waveMostHeight = maxHeight - minHeight;
        waveMargin = dip2px(20);
        waveWidth = dip2px(2.2f);
        // For a 600 px width at density 3: (600 - 120) / (7 + 9) + 1 = 31 bars, the last one
        // starting at 60 + 16 * 30 = 540.
        waveCount = (widthSize - 2 * waveMargin) / (waveWidth + waveSpace) + 1;
        // The baseline lies halfway between the min and max heights (135 at density 3), so bars
        // reaching waveMostHeight/2 above and below it stay within 25 to 65 dp.
        waveBaseLineY = maxHeight - waveMostHeight / 2;
        Log.d(TAG, "onMeasure--------");

    }

    private void initView(Context context, AttributeSet attrs) {
        Log.d(TAG, "initView");
        this.context = context;
        random = new Random();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        textSend = ta.getString(R.styleable.WaveView_text_send);
        textCancel = ta.getString(R.styleable.WaveView_text_cancel);

        textColor = ta.getColor(R.styleable.WaveView_text_color, getResources().getColor(R.color.colorAccent));
        backgroundColor = ta.getColor(R.styleable.WaveView_background_color, getResources().getColor(R.color.colorAccent));

        float textSize = dip2px(ta.getFloat(R.styleable.WaveView_text_size_wave, 18));
        paint = new Paint();
        paint.setARGB(255, 0, 0, 0);
        paint.setLinearText(true);
        paint.setStrokeWidth(10);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        rectFBackground  = new RectF();
        rectWave = new RectF();
        if (textSend == null) {
            textSend = "";
        }
        if (textCancel == null) {
            textCancel = "";
        }
        text = textSend;
        // The cancel bitmap is decoded once at construction and reused on every draw.
        bitmapCancel = BitmapFactory.decodeResource(getResources(), R.mipmap.wave_cancel);
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With alpha 0 in the default blend mode this leaves the canvas unchanged.
        canvas.drawARGB(0, 0, 0, 0);

        //画背景
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rectFBackground, 10, 10, paint);

        //画文字
        paint.setColor(textColor);
        // Uses the same character-width centring as RecordView; the baseline sits textSize plus
        // one twelfth of the height above the bottom edge.
        canvas.drawText(text, widthSize / 2f - (text.length() * paint.getTextSize()) / 2, heightSize -  paint.getTextSize() - heightSize/12f, paint);

        //绘制波形

        drawWave(canvas);


    }

    private void drawWave(Canvas canvas) {
        if (isCancel) {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            //画取消图标
            canvas.drawBitmap(bitmapCancel, widthSize / 2f - bitmapCancel.getWidth() / 2f, waveBaseLineY - bitmapCancel.getHeight() / 2f, paint);
        } else {
            // Clamping to 5 gives random.nextInt a bound of at least 10 and keeps the bars moving
            // during silence; it overwrites the stored volume until the next setVolume.
            if (volume < 5) {
                volume = 5;
            }
            paint.setColor(textColor);
            for (int index = 0; index < waveCount; index++) {
                // The half-height is random in [0, 2 * volume) and then clamped to [3,
                // waveMostHeight/2]. At density 3, volume 40 gives 0 to 79, capped at 60.
                int waveHeight = random.nextInt(volume * 2);
                if(waveHeight > waveMostHeight/2){
                    waveHeight = waveMostHeight/2;
                }
                if(waveHeight < 3){
                    waveHeight = 3;
                }
                // Bar i starts at x = waveMargin + i * (waveSpace + waveWidth), is waveWidth wide,
                // and spans the half-height above and below the baseline.
                rectWave.set(waveMargin + (waveSpace + waveWidth) * index, waveBaseLineY - waveHeight, waveMargin + waveWidth + (waveSpace + waveWidth) * index, waveBaseLineY + waveHeight);
                canvas.drawRoundRect(rectWave, 10, 10, paint);

            }
        }
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px
     */
    public int dip2px(float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
