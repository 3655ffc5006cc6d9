/*
 * Captures a progress bar and a fixed progress value so that DownLoadUtil.updateProgressBar can
 * run later as a Runnable.
 */
package com.cyvonex.nezha.utils;

import com.cyvonex.nezha.view.CircleProgressBar;

class ProgressRunnable implements Runnable {

    private final CircleProgressBar progressView;
    private final double progress;

    public ProgressRunnable(CircleProgressBar progressView, double progress) {
        this.progressView = progressView;
        this.progress = progress;
    }

    @Override
    public void run() {
        DownLoadUtil.updateProgressBar(progressView, progress);
    }
}
