/*
 * Draws a bitmap with rounded corners by painting it through a BitmapShader into an antialiased
 * round rectangle, so pixels outside the corners stay transparent. toRoundCorner allocates a fresh
 * output, while drawRounded paints into one the caller supplies, which is how the Glide transforms
 * reuse pooled bitmaps.
 */
package com.cyvonex.nezha.utils.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounds all four corners of a bitmap.
 */
public class ImageRounder {

    public static Bitmap toRoundCorner(Bitmap source, float radiusPx) {
        if (source == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        drawRounded(source, out, radiusPx);
        return out;
    }

    /**
     * out must be at least the source's size, because the rectangle spans the source's width and
     * height from the top-left corner.
     */
    static void drawRounded(Bitmap source, Bitmap out, float radiusPx) {
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0f, 0f, source.getWidth(), source.getHeight()), radiusPx, radiusPx, paint);
    }
}
