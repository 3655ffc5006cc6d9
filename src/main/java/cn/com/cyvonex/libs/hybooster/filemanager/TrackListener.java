package cn.com.cyvonex.libs.hybooster.filemanager;

/**
 * Told the outcome of each package download and the hit count of each page.
 */
public interface TrackListener {
    void onDownloadTrack(DownloadEntry entry, int errorCode, String errorDesc, long time, String url);

    void onResourceCountTrack(String moduleName, int count, int total);
}
