/*
 * Converts bitmaps to compressed bytes and Base64 text and back, writes a bitmap as a JPEG file,
 * and inserts one into the system gallery. saveBitmapToGallery inserts through MediaStore,
 * resolves the returned content URI to a file path with the private query helper, and broadcasts a
 * media-scan intent for that file. toBase64 builds on toBytes.
 */
package com.cyvonex.app.utils.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

  public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Quality 100 is the highest JPEG or WEBP setting and is ignored for PNG, which is lossless.
    bitmap.compress(format, 100, baos);
    try {
      baos.flush();
      baos.close();
    } catch (IOException e) {
      return null;
    }
    return baos.toByteArray();
  }

  /**
   * True for an existing file or directory named fileName inside filePath.
   */
  public static boolean isFileExists(String fileName, String filePath) {
    File file = new File(filePath, fileName);
    if (file.exists()) {
      return true;
    } else {
      return false;
    }
  }

  public static String saveBitmapToFile(Context context, Bitmap bmp, String fileName, String strFilePath) {
    File dir = new File(strFilePath);
    if (!dir.exists()) {
      // The mkdirs result is not checked; if the directory still does not exist, opening the
      // output stream below throws and the method returns null.
      dir.mkdirs();
    }
    FileOutputStream out = null;
    String mSaveResult;
    try {
      File file = new File(strFilePath, fileName);
      // An existing file is returned untouched, so a different bitmap saved under the same name
      // and folder is not written.
      if (file.exists()) {
        return file.toString();
      }
      mSaveResult = file.toString();
      out = new FileOutputStream(mSaveResult);
      // Always JPEG, whatever extension fileName carries.
      bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
    } catch (Exception e) {
      // Any failure returns null; the finally block still closes the stream if it was opened.
      return null;
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException ignore) {
        }
      }
    }
    return mSaveResult;
  }

  public static void saveBitmapToGallery(final Context mContext, Bitmap bmp, String fileName) {

    // 把图片插入到系统图库
    String mSaveResult = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bmp, fileName, null);
    // insertImage returns the new image's content URI as a string, or null on failure, in which
    // case no scan is requested.
    if (mSaveResult == null) return;
    // 最后通知图库更新
    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
    // The scan intent needs a file URI, so the content URI is resolved to its DATA column path; a
    // null or empty path skips the broadcast.
    String filePath = getFilePathFromUri(Uri.parse(mSaveResult), mContext);
    if (TextUtils.isEmpty(filePath)) return;
    Uri uri = Uri.fromFile(new File(filePath));
    localIntent.setData(uri);
    mContext.sendBroadcast(localIntent);
  }

  /**
   * 方法描述：getFilePathFromUri方法, 从Uri获取其绝对路径
   *
   * @param uri     Uri
   * @param context 上下文对象
   * @return 成功为路径字符串，失败为null
   */
  private static String getFilePathFromUri(Uri uri,
                                           Context context) {
    String filePath = null;
    String[] filePathColumn = {MediaStore.MediaColumns.DATA};

    ContentResolver contentResolver = context.getContentResolver();
    Cursor cursor = contentResolver.query(uri, filePathColumn, null,
            null, null);
    if (null == cursor) {
      return null;
    }
    // Throws IllegalArgumentException if the provider has no DATA column.
    int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
    cursor.moveToFirst();
    filePath = cursor.getString(index);
    cursor.close();
    return filePath;
  }


  /**
   * a bitmap to a base64 string
   */
  public static String toBase64(Bitmap bitmap, Bitmap.CompressFormat format) {
    // A null bitmap gives null rather than an exception.
    if (bitmap != null) {
      return Base64.encodeToString(toBytes(bitmap, format), Base64.DEFAULT);
    } else {
      return null;
    }
  }

  /**
   * a base64 string to a bitmap
   */
  public static Bitmap fromBase64(String b64String) {
    byte[] bitmapArray;
    // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
    // returns null when the bytes are not a decodable image.
    bitmapArray = Base64.decode(b64String, Base64.DEFAULT);
    return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
  }

}
