/*
 * Runnable posted 10 seconds after each heartbeat that makes the activity's back button visible
 * again.
 */
package com.cyvonex.parentback.ui;

class ShowBackButtonTask implements Runnable {
    private final AiPlayBackActivity activity;

    public ShowBackButtonTask(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showBackButton();
    }
}
