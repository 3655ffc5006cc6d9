/*
 * Shrinks a Bitmap's encoded bytes to at most kb kilobytes, and decodes Base64 text into a Bitmap.
 * compressToSize tries lossless PNG first, then JPEG at falling quality. When that is still too
 * large, it hands off to scaleToSize, which resizes the image.
 */
package com.cyvonex.app.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ShareImageUtil {

    /**
     * 对bitmap进行质量压缩
     */
    public static byte[] compressToSize(Bitmap image, int kb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //先按png无损压缩，quality会被忽略
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        //jpeg中的quality为：0~100
        int quality = 100;
        //循环判断压缩后图片是否大于kb KB,大于继续压缩
        while (baos.toByteArray().length > kb * 1024 && quality >= 0) {
            //重置baos即清空baos
            baos.reset();
            //以当前quality按jpeg重新压缩
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            //每次都减少10
            quality -= 10;
        }
        //质量压缩到最低仍未达到要求时,要用矩阵的方式进行压缩
        if (baos.toByteArray().length > kb * 1024) {
            // Reached after the quality steps 100, 90 … 0, eleven JPEG tries in all; for example,
            // with kb = 32 the limit is 32768 bytes.
            return scaleToSize(image, kb, baos);
        } else {
            return baos.toByteArray();
        }
    }

    /**
     * 对图片进行尺寸压缩
     */
    public static byte[] scaleToSize(Bitmap image, int kb, ByteArrayOutputStream baos) {
        //按85%的质量压缩一次
        baos.reset();
        image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        //求出百分比的开根值，即出边的缩放比例
        float scale = (float) Math.sqrt(((float) (kb * 1024)) / baos.toByteArray().length);
        //创建一个scale比例的矩阵对象
        Matrix matrix = new Matrix();
        // Byte size roughly tracks pixel area, so each side uses the square root of the ratio:
        // 131072 bytes at quality 85 against a 32768 limit gives sqrt(0.25), a scale of 0.5.
        matrix.setScale(scale, scale);
        //根据矩阵的参数创建新的图片
        Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        //清空baos
        baos.reset();
        //重新按照85%的质量压缩一次
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);

        //循环缩小尺寸确保在kb KB以内
        while (baos.toByteArray().length > kb * 1024) {
            //设置矩阵尺寸为90%
            matrix.setScale(0.9f, 0.9f);
            //获取新的bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            //重置
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        }

        // The output is JPEG at quality 85, scaled once by the computed ratio and then by 0.9 per
        // side (about 81 percent of the area) for each extra round until it fits.
        return baos.toByteArray();
    }

    /**
     * base64 字符串转换成bitmap
     */
    public static Bitmap decodeBase64(String imgBase64) {
        try {
            // Any exception here, such as malformed Base64, yields null; BitmapFactory also
            // returns null when the bytes are not a decodable image.
            byte[] decodedBytes = Base64.decode(imgBase64, Base64.DEFAULT);
            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            return decodedBitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
