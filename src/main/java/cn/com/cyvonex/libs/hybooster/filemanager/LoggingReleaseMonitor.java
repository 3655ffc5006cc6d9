/*
 * Logs asset release failures reported through ReleaseInnerMonitor. Two callbacks use debug level
 * under hybooster_monitor, while a missing router config is logged at error level under the tag
 * hybooster.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.util.Log;

public final class LoggingReleaseMonitor implements ReleaseInnerMonitor {

    @Override
    public void onReleaseAssetsError(String filePath) {
        Log.d("hybooster_monitor", "releaseAssetsError: path=" + filePath);
    }

    @Override
    public void onUnZipFileError(String filePath) {
        Log.d("hybooster_monitor", "onUnZipFileError: path=" + filePath);
    }

    @Override
    public void onRouterConfigFileNoExist(String filePath) {
        Log.e("hybooster", "onRouterConfigFileNoExist: path=" + filePath);
    }
}
