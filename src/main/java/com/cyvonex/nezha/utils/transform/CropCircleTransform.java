/*
 * Glide transformation that turns any bitmap into a circular one. It cuts the largest centred
 * square from the source, then paints that square through a shader as a circle onto a square
 * ARGB_8888 output, taken from Glide's pool when possible.
 */
package com.cyvonex.nezha.utils.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops the centre square of the image to a circle (avatars).
 */
public class CropCircleTransform extends BitmapTransformation {

    public CropCircleTransform(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // The square's side is the shorter edge; a 200×100 image gives size 100, x 50 and y 0,
        // which keeps the middle.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        Bitmap out = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The CLAMP edges never show, because the circle lies wholly inside the square.
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return out;
    }

    @Override
    public String getId() {
        // The transform takes no parameters, so every instance shares one id and one cache entry.
        return getClass().getName();
    }
}
