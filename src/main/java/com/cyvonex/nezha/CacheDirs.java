/*
 * Builds the app's storage path strings: a root that prefers the app-specific external files
 * directory and falls back to the internal files directory, plus fixed subpaths under it, and a
 * check that rejects two error codes.
 */
package com.cyvonex.nezha;

import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.LogUtils;

import java.io.File;

public class CacheDirs {
    /**
     * Each initializer runs when the class is first used and calls resolveStorageRoot again, so
     * the app context must already exist, and the choice is logged once per field.
     */
    public static String rootDir = resolveStorageRoot();
    public static String adCacheDir = resolveStorageRoot() + "/adcache";
    public static String gameDir = resolveStorageRoot() + "/game";
    public static String packageDir = resolveStorageRoot() + "/package";
    public static String shareTempDir = resolveStorageRoot() + "/share_temp";
    public static String downTempDir = resolveStorageRoot() + "/down_temp";
    public static final String cacheInfoFile = resolveStorageRoot() + File.separator + "cacheInfo.txt";

    public static String resolveStorageRoot() {
        String path;
        if (BaseApplication.getContext().getExternalFilesDir("") == null) {
            LogUtils.logDebug("外部路径为空使用内存路径");
            path = BaseApplication.getContext().getFilesDir().getAbsolutePath();
        } else {
            LogUtils.logDebug("外部路径为不为空");
            path = BaseApplication.getContext().getExternalFilesDir("").getAbsolutePath();
        }
        LogUtils.logDebug("外部路径为 path=" + path);
        return path;
    }

    /**
     * Example: -1 and -10 give false; 0 or any other value gives true.
     */
    public static boolean isValidCode(int errCode) {
        return errCode != -10 && errCode != -1;
    }
}
