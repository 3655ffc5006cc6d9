/*
 * Converts between bitmaps and other forms (base64 text, views, drawables, image files and byte
 * arrays) and reshapes bitmaps by scaling, rounding corners or clipping to a circle. Each method
 * builds its result on its own from its arguments. The one shared state is the share temp
 * directory: saveViewAsImage and captureView write PNG files named by the current millisecond time
 * into it, and clearImageCache deletes it. roundCorners and createCircleBitmap draw a mask shape
 * on a saved layer and then draw the source through SRC_IN, so only pixels inside the shape keep
 * the image. createCircleBitmap uses decodeSampledBitmap to load a reduced copy of the file first.
 */
package com.cyvonex.nezha.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.cyvonex.nezha.CacheDirs;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.transform.ImageRounder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    //把base64转换成图片
    public static Bitmap base64ToBitmap(String dataStr) {
        // Keeps only the text between the first and second comma, so the input must be in a
        // "prefix,payload" form such as a data URI; a string with no comma makes index 1 out of
        // range and throws.
        final String base64 = dataStr.split(",")[1];
        byte[] decode = Base64.decode(base64, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a decodable image, so callers can
        // receive null here.
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        return bitmap;
    }

    /**
     * Removes the whole share temp directory, including the PNGs left by saveViewAsImage and
     * captureView; does nothing when it is absent.
     */
    public static void clearImageCache() {
        if (FileUtils2.fileExists(CacheDirs.shareTempDir)) {
            FileUtils2.deleteDirectory(CacheDirs.shareTempDir);
        }
    }

    /**
     * View ---->  Bitmap
     */
    public static Bitmap saveViewAsImage(Context context, ViewGroup view) {

        // 创建对应大小的bitmap
        //保存文件
        String imageName = System.currentTimeMillis() + ".png";
        // The view is drawn at its current laid-out size, and the same bitmap is both written to
        // the PNG file and returned.
        FileUtils2.createDir(CacheDirs.shareTempDir);
        File imgFile = new File(CacheDirs.shareTempDir + "/" + imageName);
        int viewheight = view.getHeight();
        // A view that has not been laid out yet has width or height 0, and createBitmap then
        // throws IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                viewheight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Painting opaque white first makes the view's transparent areas come out white in the
        // bitmap and the PNG.
        canvas.drawARGB(255, 255, 255, 255);// 填充颜色
        view.draw(canvas);

        if (null != bitmap) {
            try {
                // If the file cannot be opened, null is returned even though the bitmap was
                // already drawn.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(imgFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return bitmap;
    }

    /**
     * 根据指定的长宽来缩放图片，并做圆角的遮罩
     *
     * @param bitmap
     * @param targetW
     * @param targetH
     * @param corner  圆角的半径
     * @return
     */
    public static Bitmap scaleRoundedCorners(Bitmap bitmap, int targetW, int targetH, int corner) {
        if (bitmap == null) {
            return null;
        }


        // The scales stretch the source to exactly targetW x targetH without keeping the aspect
        // ratio. For example, a 200x100 source into 100x100 gives scaleX 0.5 and scaleY 1.0.
        float scaleX = targetW * 1.0f / bitmap.getWidth();
        float scaleY = targetH * 1.0f / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);

        // The shader maps the scaled source onto canvas coordinates, so each shape drawn below
        // with this paint shows the image underneath it. CLAMP repeats edge pixels wherever the
        // scaled image does not reach.
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);

        Bitmap createBitmap = Bitmap.createBitmap(targetW, targetH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);

        Paint paint = new Paint();// 画笔
        paint.setAntiAlias(true);// 设置抗锯齿
        paint.setShader(bitmapShader);// 设置渲染，就是用你指定的bitmap
        // Only the bottom corners end up rounded: a rounded rect 2*corner tall sits at the bottom,
        // and the plain rect drawn next covers its top corners. For example, with targetH 100 and
        // corner 10 the rounded rect spans y 80..100 and the plain rect y 0..90, so only the
        // corners in y 90..100 stay curved.
        RectF rectF = new RectF(0, 0 + targetH - (corner * 2), 0 + targetW, 0 + targetH);// 遮罩层
        canvas.drawRoundRect(rectF, corner, corner, paint);// 根据矩阵实现圆角
        canvas.drawRect(new RectF(0, 0, targetW, targetH - corner), paint);// 根据矩阵实现矩形
        return createBitmap;
    }

    /**
     * 保存图片到系统相册
     *
     * @param context
     * @param bitmap
     */
    public static void saveToGallery(Context context, Bitmap bitmap) {
        // Uses DCIM/Camera when the public DCIM directory exists, otherwise a Camera folder under
        // the storage root from CacheDirs; missing folders are created.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String storePath;
        if (file.exists()) {
            storePath = file.getAbsolutePath() + File.separator + "Camera" + File.separator;
        } else {
            storePath = CacheDirs.resolveStorageRoot() + File.separator + "Camera";
        }

        // The JPEG is named by the current millisecond time, and a file with the same name is
        // deleted before writing.
        String fileName = System.currentTimeMillis() + ".jpg";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        String imgPath = storePath + File.separator + fileName;
        File imgFile = new File(imgPath);
        if (imgFile.exists()) {
            imgFile.delete();
        }
        // Exceptions are only logged, and the media scan broadcast after this block is sent in
        // every case.
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Only when compression succeeds is the stream flushed and closed and the file passed
            // to MediaStore.insertImage with fileName as its title.
            if (isSuccess) {
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(context.getContentResolver(), imgFile.getAbsolutePath(), fileName, null);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //通知系统相册刷新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imgPath)));
    }


    /**
     * 安全的将图片缩放至指定大小
     *
     * @param bitmap 位图
     * @param width  指定的宽度
     * @param height 指定的高度
     * @return bitmap
     */
    private Bitmap scaleBitmapTo(Bitmap bitmap, float width, float height) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // width and height are dp values, converted to pixels for the current display. The matrix
        // maps w to nw and h to nh, so the result is nw x nh pixels.
        int nw = DensityUtils.dp2px(BaseApplication.getContext(), width);
        int nh = DensityUtils.dp2px(BaseApplication.getContext(), height);

        Matrix matrix = new Matrix();
        matrix.postScale((float) nw / w, (float) nh / h);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        bitmap.getWidth();
        bitmap.getHeight();
        return bitmap;
    }

    /**
     * 根据指定的视图来截屏
     *
     * @param activity 活动
     * @param view     指定的视图
     * @return bitmap
     */
    public static Bitmap captureView(Activity activity, View view) throws Exception {
        //保存文件
        String imageName = System.currentTimeMillis() + ".png";
        // Takes the whole window's decor view through its drawing cache, crops the target view's
        // on-screen rectangle from it, rounds its corners by 11dp and writes the result as a PNG.
        FileUtils2.createDir(CacheDirs.shareTempDir);
        File imgFile = new File(CacheDirs.shareTempDir + "/" + imageName);

        // 这里的view就是activity中的根布局
        View activityView = activity.getWindow().getDecorView();
        activityView.setDrawingCacheEnabled(true);
        activityView.buildDrawingCache();
        // getDrawingCache can return null; nothing is then cropped or saved, and null is returned.
        Bitmap bitmap = activityView.getDrawingCache();
        if (bitmap != null) {
            // 参数1为所需截取的view距屏幕左边的所需距离，
            // 参数2为所需截取的view距屏幕顶部的所需距离，注意这里必须获得根布局左上角的xy长度，否则所得的长宽数据偏大
            // 参数3为view的宽度，参数4为view的高度
            int width = view.getWidth();
            int height = view.getHeight();
            int[] loca = new int[2];
            // The screen location is used as the crop offset. createBitmap throws
            // IllegalArgumentException if x + width or y + height exceeds the cached bitmap, for
            // example for a view that is partly off screen.
            view.getLocationOnScreen(loca);
            bitmap = Bitmap.createBitmap(bitmap, loca[0], loca[1], width, height);

            //圆角
            bitmap = ImageRounder.toRoundCorner(bitmap, DensityUtils.dp2px(activity, 11.0f));


            if (null != bitmap) {
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(imgFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
            }

        }
        return bitmap;
    }


    /**
     * 将Drawable转换bitmap格式
     *
     * @param drawable Drawable
     * @return Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1 here, and createBitmap then throws. Opaque
        // drawables get RGB_565 at 2 bytes per pixel; any other opacity needs ARGB_8888 at 4 bytes
        // to keep alpha.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        System.out.println("Drawable转Bitmap");
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable paints only inside its bounds.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 本地图片转换为指定大小，并不会影响原图
     *
     * @param decodeFile
     * @param maxWidth
     * @param maxHeight
     * @return
     */
    public static Bitmap decodeSampledBitmap(String decodeFile, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 设置为true,表示解析Bitmap对象，该对象不占内存(只会将整张图的长宽放入对象对应的成员里面，不会读取图片)
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(decodeFile, options);
        // 图片的原始宽高
        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        // inSampleSize grows by 1 until the sampled size fits, so it can be odd, and the decoder
        // may round it down to a power of two, which can leave the result larger than the limits.
        // For example, 1000x800 with max 300x300 gives 1000/3 = 333 > 300, then 1000/4 = 250, so 4
        // is chosen. If the file cannot be read, the bounds are -1, no loop runs, and the final
        // decode returns null.
        int inSampleSize = 1;
        // 不指定高度 则只按宽度缩放
        if (maxHeight == 0) {
            // With maxHeight 0, only the width limits the size.
            while (srcWidth / inSampleSize > maxWidth) {
                inSampleSize++;
            }
        } else {
            while ((srcHeight / inSampleSize) > maxHeight
                    || (srcWidth / inSampleSize) > maxWidth) {
                inSampleSize++;
            }
        }
        // 设置为false,解析Bitmap对象加入到内存中
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(decodeFile, options);
        return bitmap;
    }


    /**
     * 从file中读取bitmap，进行缩放后，转换为圆形bitmap
     * 用于替换本地图片
     *
     * @param imgFile   图片文件地址
     * @param maxWidth  最大宽度
     * @param maxHeight 最大高度，0为只按宽度缩放
     * @return bitmap
     */
    public static Bitmap createCircleBitmap(File imgFile, int maxWidth, int maxHeight) {

        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imgFile.getAbsolutePath(), maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }

        // The circle is centered with a radius of half the shorter side; a 300x200 bitmap gets
        // center (150,100) and radius 100, and everything outside it stays transparent.
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        //定义画笔和画布
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(dstBitmap);
        // The offscreen layer lets SRC_IN combine the bitmap only with the circle just drawn, so
        // the circle must be drawn before the xfermode is set. restoreToCount then composites the
        // layer onto dstBitmap.
        int sc = canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //画出圆形
        canvas.drawCircle(bitmap.getWidth() >> 1, bitmap.getHeight() >> 1, Math.min(bitmap.getWidth(), bitmap.getHeight()) >> 1, paint);
        //设置实现图片的交叉
        paint.setXfermode(porterDuffXfermode);
        //画出图片
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restoreToCount(sc);
        return dstBitmap;
    }


    /**
     * 把图片做圆角处理
     *
     * @param bitmap 图片
     * @param pixels 圆角
     * @return bitmap
     */
    public static Bitmap roundCorners(Bitmap bitmap, int pixels) {
        if (bitmap == null)
            return null;

        // Uses the same layer and SRC_IN steps as createCircleBitmap, with a rounded rectangle
        // over the whole bitmap as the mask; pixels is the corner radius in pixels.
        Bitmap dstBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        //定义画笔和画布
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        Canvas canvas = new Canvas(dstBitmap);
        int sc = canvas.saveLayer(0, 0, bitmap.getWidth(), bitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        //画出圆角
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
        //设置实现图片的交叉
        paint.setXfermode(porterDuffXfermode);
        //画出图片
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restoreToCount(sc);
        return dstBitmap;
    }


    /**
     * 将bitmap转换成指定大小
     *
     * @param bitmap 位图
     * @param width  指定的宽度，0为按比例
     * @param height 指定的高度
     * @return bitmap
     */
    public static Bitmap scaleToSize(Bitmap bitmap, int width, int height) {
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth();
        // The height always sets the vertical scale, and a width of 0 or less reuses that scale to
        // keep the aspect ratio. For example, a 400x200 source with width 0 and height 100 scales
        // both ways by 0.5, giving 200x100.
        float scaleHeight = (float) height / bitmap.getHeight();
        float scaleWidth;
        if (width > 0) {
            scaleWidth = (float) width / w;
        } else {
            scaleWidth = scaleHeight;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }


    /**
     * 将bitmap压缩至指定大小，大于指定大小那么将用jpeg的格式压缩，并根据质量调整大小
     *
     * @param bitmap bitmap
     * @param size   指定的大小
     * @return byte[]
     */
    public static byte[] compressToSize(Bitmap bitmap, int size) {
        // A PNG at full quality is tried first; if it exceeds size bytes, the bitmap is re-encoded
        // as JPEG at quality 95, 90, and so on down to 0. The loop stops as soon as the bytes fit
        // or after the quality 0 pass, so the result can still exceed size. The returned bytes are
        // PNG only when the first encoding already fit.
        int quality = 100;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        //png不可压缩，只能先按png保存
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] bytes = byteArrayOutputStream.toByteArray();
        //保存后的字节数大于指定字节数，那么压缩并调整大小
        while (bytes.length > size && quality >= 5) {
            //调整
            quality = quality - 5 < 0 ? 0 : quality - 5;
            //重置缓存
            byteArrayOutputStream.reset();
            //按jpg格式，重新压缩。
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
            //获取
            bytes = byteArrayOutputStream.toByteArray();
        }
        try {
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }


    /**
     * 将base64格式的图片，转换成bitmap
     *
     * @param base64 base64
     * @return bitmap
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        // Unlike base64ToBitmap, this takes the bare payload with no prefix. Invalid base64 throws
        // IllegalArgumentException, which is caught and logged, and bytes that cannot be decoded
        // give null, so either failure returns null.
        Bitmap bitmap = null;
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }
}
