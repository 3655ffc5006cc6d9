/*
 * Logs each download or release failure reported through DownloadAndReleaseMonitor at debug level
 * under the tag hybooster_monitor, with the file path and, for an MD5 mismatch, the local MD5
 * value.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.util.Log;

public final class LoggingDownloadMonitor implements DownloadAndReleaseMonitor {
    @Override
    public void onDownloadError(String filePath) {
        Log.d("hybooster_monitor", "onDownloadError: path=" + filePath);
    }

    @Override
    public void onBsPathError(String filePath) {
        Log.d("hybooster_monitor", "onBsPathError: path=" + filePath);

    }

    @Override
    public void onMD5CheckError(String filePath, String localMD5) {
        // The local MD5 is logged beside the path so a mismatch can be compared by hand.
        Log.d("hybooster_monitor", "onMD5CheckError: path=" + filePath + ";localMD5=" + localMD5);
    }

    @Override
    public void onUnZipFileError(String filePath) {
        Log.d("hybooster_monitor", "onUnZipFileError: path=" + filePath);
    }

    @Override
    public void onRouterConfigFileNoExist(String filePath) {
        Log.d("hybooster_monitor", "onRouterConfigFileNoExist: path=" + filePath);
    }
}
