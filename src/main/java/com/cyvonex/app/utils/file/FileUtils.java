/*
 * Deletes files or directory trees, checks whether a path exists, and computes a file's MD5 as
 * uppercase hex. getFileMd5 validates the path and delegates to computeMd5, which streams the file
 * through MessageDigest and formats the 16-byte digest with toHexString. Empty paths are rejected
 * before any File is built.
 */
package com.cyvonex.app.utils.file;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileUtils {

  private final static String TAG = "FileUtils";

  /**
   * 删除文件或文件夹
   */
  public static void deleteFile(String path) {
    // A null or empty path does nothing.
    if (TextUtils.isEmpty(path)) return;
    File file = new File(path);
    if (file.exists()) {
      if (file.isDirectory()) {
        File[] fileList = file.listFiles();
        if (fileList != null) {
          for (File f : fileList) {
            // Children are deleted depth-first, so each directory is empty by the time its own
            // delete runs.
            deleteFile(f.getPath());
          }
        }
      } else if (file.isFile()) {
        file.delete();
      }
    }
    // Removes a directory once its contents are gone; for a plain file this second delete just
    // returns false, which is ignored.
    file.delete();
  }

  /**
   * 文件夹路径、文件路径是否存在
   */
  public static boolean exists(String path) {

    if (TextUtils.isEmpty(path)) return false;
    File file = new File(path);
    // exists can throw SecurityException when access is denied, and that case returns false like a
    // missing path.
    try {
      if (file.exists()) {
        return true;
      }
    } catch (Exception e) {
      return false;
    }
    return false;
  }

  /**
   * 文件的md5码
   */
  public static String getFileMd5(String filepaths) {

    if (TextUtils.isEmpty(filepaths)) return "";
    File file = new File(filepaths);
    if (!file.exists()) return "";
    String md5 = computeMd5(file);
    // computeMd5 returns null on a read or digest error, which is mapped to an empty string so
    // callers see one failure value.
    if (TextUtils.isEmpty(md5)) return "";
    return md5;

  }

  /**
   * 计算md5码
   */
  public static String computeMd5(File file) {

    //缓存大小
    int bufferSize = 2 * 1024;
    FileInputStream fileInputStream = null;
    try {
      //拿到一个MD5转换器（如果想要SHA1参数换成”SHA1”）
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      fileInputStream = new FileInputStream(file);

      //read的过程中进行MD5处理，直到读完文件
      byte[] buffer = new byte[bufferSize];
      int len;
      // Reads 2 KB chunks and feeds only the len bytes actually read, so a short final chunk does
      // not hash stale buffer contents.
      while ((len = fileInputStream.read(buffer))!=-1) {
        messageDigest.update(buffer, 0, len);
      }
      //拿到结果，也是字节数组，包含16个元素
      byte[] resultByteArray = messageDigest.digest();
      //同样，把字节数组转换成字符串
      return toHexString(resultByteArray);
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception yields null after the stack trace is printed; the stream is closed in
      // finally either way.
      return null;
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /*** byte[]数组转换为16进制的字符串 */
  private static String toHexString(byte[] data) {
    // Two hex characters per byte, so a 16-byte MD5 digest becomes a 32-character string.
    char[] hexChars = new char[data.length * 2];

    int byteValue;
    for(int i = 0; i < data.length; ++i) {
      // Masking with 255 turns the signed byte into 0 to 255: byte -81 (0xAF) becomes 175, whose
      // high nibble 10 maps to A and low nibble 15 to F, giving AF.
      byteValue = data[i] & 255;
      hexChars[i * 2] = "0123456789ABCDEF".toCharArray()[byteValue >>> 4];
      hexChars[i * 2 + 1] = "0123456789ABCDEF".toCharArray()[byteValue & 15];
    }

    return new String(hexChars);
  }

}
