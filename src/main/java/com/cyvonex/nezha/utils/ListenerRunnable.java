/*
 * Captures a progress bar and a download listener so that DownLoadUtil.onImageDownloadFailed can
 * run later, as a Runnable, with those same values.
 */
package com.cyvonex.nezha.utils;

import com.cyvonex.nezha.view.CircleProgressBar;

class ListenerRunnable implements Runnable {

    private final CircleProgressBar progressView;
    private final DownLoadUtil.OnDownLoadListener listener;

    public ListenerRunnable(CircleProgressBar progressView, DownLoadUtil.OnDownLoadListener listener) {
        this.progressView = progressView;
        this.listener = listener;
    }

    @Override
    public void run() {
        DownLoadUtil.onImageDownloadFailed(progressView, listener);
    }
}
