package cn.com.cyvonex.libs.hybooster.filemanager;

/**
 * Told each failure of releasing a package bundled in the assets.
 */
public interface ReleaseInnerMonitor {
    void onReleaseAssetsError(String filePath);

    void onUnZipFileError(String filePath);

    void onRouterConfigFileNoExist(String filePath);
}
