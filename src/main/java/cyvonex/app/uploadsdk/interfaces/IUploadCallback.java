/*
 * Three events of one upload batch: done, advanced, failed with a code.
 */
package cyvonex.app.uploadsdk.interfaces;

/**
 * Batch upload callbacks: progress 0-100 over all files, success with the file count.
 */
public interface IUploadCallback {
    void onSuccess(int count);

    void updataProgress(int progress);

    void onFail(int code, String msg);
}
