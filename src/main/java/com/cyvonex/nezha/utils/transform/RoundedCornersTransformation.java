/*
 * Glide transformation that redraws the source through a bitmap shader into a same-size ARGB_8888
 * bitmap with rounded corners; the requested output size is not used. The radius is fixed in
 * pixels at construction and feeds both drawing and the cache id.
 */
package com.cyvonex.nezha.utils.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {
    private float radius = 0f;

    public RoundedCornersTransformation(Context context) {
        this(context, 4);
    }

    public RoundedCornersTransformation(Context context, int px) {
        super(context);
        // Scaled by the system display density, e.g. the default 4 at density 3.0 gives 12 px.
        radius = px * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // A pooled bitmap is reused when one is available; otherwise a new one is allocated.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader =
                new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // 加上以下代码，左下右下不为圆角
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // The square band starts at a fixed y of 100 px, so images 100 px tall or less keep all
        // four corners rounded.
        canvas.drawRect(new RectF(0f, 100f, source.getWidth(), source.getHeight()), paint);
        return bitmap;
    }

    @Override
    public String getId() {
        // The id changes with the rounded radius, so different radii are cached apart; radius 12
        // yields the class name followed by 12.
        return getClass().getName() +  Math.round(radius);
    }
}
