/*
 * Glide transformation that redraws each loaded bitmap onto a same-sized ARGB_8888 bitmap with all
 * four corners rounded. The radius is fixed at construction from dp. ImageRounder.drawRounded does
 * the drawing; this class only supplies the output bitmap and the cache id.
 */
package com.cyvonex.nezha.utils.transform;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the four corners; the radius is given in dp.
 */
public class CornerTransform extends BitmapTransformation {

    private final float radius;

    public CornerTransform(Context context, int radiusDp) {
        super(context);
        // The dp value is converted to pixels once, here: 8 dp on a density-3 screen gives 24 px.
        radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A pooled bitmap of the source's size is reused when one is free; otherwise a new one is
        // allocated.
        Bitmap out = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        if (out == null) {
            out = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        }
        ImageRounder.drawRounded(toTransform, out, radius);
        return out;
    }

    @Override
    public String getId() {
        // The rounded pixel radius goes into the id, so transforms with different radii are cached
        // apart.
        return getClass().getName() + Math.round(radius);
    }
}
