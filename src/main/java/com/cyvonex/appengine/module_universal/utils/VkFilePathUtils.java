/*
 * Works out where the app keeps files. It chooses a root folder on external storage, falling back
 * to app-specific storage, reports whether storage is mounted, and maps a directory type to a
 * folder that it creates when missing. KitDownLoadManager uses getParentFile from here as the
 * download target.
 */
package com.cyvonex.appengine.module_universal.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class VkFilePathUtils {
    /**
     * 根目录的创建
     * 创建失败，则采用app储存空间
     */
    public static String getBaseFolder(Context context) {
        // The returned root always ends in "/", whether it is this folder or the
        // getExternalFilesDir(null) fallback.
        String rootFolder = Environment.getExternalStorageDirectory() + "/cyvonex/";
        File file = new File(rootFolder);
        if (!file.exists()) {
            //创建
            boolean mkdirs = file.mkdirs();
            // The fallback is taken only when the folder was missing and mkdirs could not create
            // it.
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
        // A mounted state selects the app's external files directory for dir; otherwise dir is
        // appended to the internal filesDir.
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
        // Returns the path string built above, naming the same directory that getParentFile
        // returns as a File.
        return rootDir;
    }

}
