/*
 * Resolves storage locations for the app. It provides a shared root folder under external storage
 * with an app-specific fallback, a mounted-state check, and per-type directories that are created
 * when absent and returned either as a File or as a path string.
 */
package com.cyvonex.appengine.module_universal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MyFilePathUtils {
    /**
     * 根目录的创建
     * 创建失败，则采用app储存空间
     */
    public static String getBaseFolder(Context context) {
        // Both this path and the fallback end in "/", so callers can append a file name directly.
        String rootFolder = Environment.getExternalStorageDirectory() + "/cyvonex/";
        File file = new File(rootFolder);
        // An existing folder is returned as it is; the fallback to getExternalFilesDir(null) is
        // used only when mkdirs fails.
        if (!file.exists()) {
            //创建
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                String rootName = context.getExternalFilesDir(null).getAbsolutePath() + "/";
                return rootName;
            } else {
                return rootFolder;
            }
        }
        return rootFolder;
    }

    public static boolean isExistSdCard() {
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? true : false;
    }

    /**
     * 根据目录获取文件
     */
    public static File getParentFile(Context context, String dir) {
        String rootDir = "";
        // When external storage is not mounted, dir is joined under the internal filesDir instead
        // of being passed to getExternalFilesDir as a type.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //存入sd卡
            rootDir = context.getExternalFilesDir(dir).getAbsolutePath();
        } else {
            rootDir = context.getFilesDir() + File.separator + dir;//存入app内部存储
        }
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 根据目录获取路径
     */
    public static String getFilePath(Context context, String dir) {
        String rootDir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //存入sd卡
            rootDir = context.getExternalFilesDir(dir).getAbsolutePath();
        } else {
            rootDir = context.getFilesDir() + File.separator + dir;//存入app内部存储
        }
        File file = new File(rootDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Names the same directory as getParentFile, but returns the string built above rather
        // than the File.
        return rootDir;
    }

}
