// Stand-in for RxDownload4's Progress (not on Maven Central): bytes downloaded so far and the total.
package zlc.season.rxdownload4;

/**
 * Unlike RxDownload4, this has no isChunked flag and no percent helper.
 */
public class Progress {
    private final long downloadSize;
    private final long totalSize;

    public Progress(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
