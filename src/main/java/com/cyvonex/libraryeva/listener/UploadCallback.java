/*
 * Two-outcome callback: success gets only the URL string, failure gets no reason.
 */
package com.cyvonex.libraryeva.listener;

/**
 * End of the upload of an evaluation's recording: its long-term URL, or failure.
 */
public interface UploadCallback {
    void onUploadCompleted(String url);

    void onUploadFailed();
}
