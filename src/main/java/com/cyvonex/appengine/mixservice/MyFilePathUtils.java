/*
 * Resolves storage folders for app files. getParentFile and getFilePath use the app-specific
 * external files directory for a name when external storage is mounted, and an internal files
 * subfolder otherwise, creating the folder if it is absent; the first returns the File, the second
 * its path. getBaseFolder chooses a shared-storage folder with a fallback.
 */
package com.cyvonex.appengine.mixservice;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class MyFilePathUtils {

    /**
     * Prefers a cyvonex folder on shared storage; if it is missing and cannot be made, falls back
     * to the app-specific external files folder.
     */
    public static String getBaseFolder(Context activity) {
        File sdcard = Environment.getExternalStorageDirectory();
        String folderPath = sdcard.getPath() + "/cyvonex/";

        File documentFile = new File(folderPath);
        if (!documentFile.exists()) {
            boolean mkdirs = documentFile.mkdirs();
            if (!mkdirs) {
                File filesDir = activity.getExternalFilesDir(null);
                // Like the primary path, the fallback ends with a slash, so a caller can append a
                // file name directly.
                folderPath = filesDir.getAbsolutePath() + "/";
            }
        }
        return folderPath;
    }

    /**
     * True only when the state string equals MEDIA_MOUNTED; any other state, such as read-only,
     * gives false.
     */
    public static boolean isExistSdCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static File getParentFile(Context context, String parentFile) {
        String obbPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            obbPath = context.getExternalFilesDir(parentFile).getAbsolutePath();
        } else {
            // For "/audio/" this joins to filesDir + "//audio/", and java.io.File collapses the
            // repeated separator.
            obbPath = context.getFilesDir() + File.separator + parentFile;
        }
        File file = new File(obbPath);
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * Same folder choice and creation as getParentFile, but returns the path string instead of a
     * File.
     */
    public static String getFilePath(Context context, String fileName) {
        String obbPath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            obbPath = context.getExternalFilesDir(fileName).getAbsolutePath();
        } else {
            obbPath = context.getFilesDir() + File.separator + fileName;
        }
        File file = new File(obbPath);
        if(!file.exists()){
            file.mkdirs();
        }
        return obbPath;
    }

}
