package cn.com.cyvonex.libs.hybooster.filemanager;

/**
 * Told each failure of downloading and releasing an offline package.
 */
public interface DownloadAndReleaseMonitor {
    void onDownloadError(String filePath);

    void onBsPathError(String filePath);

    void onMD5CheckError(String filePath, String localMD5);

    void onUnZipFileError(String filePath);

    void onRouterConfigFileNoExist(String filePath);
}
