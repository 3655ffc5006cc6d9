/*
 * Runnable posted with a 3-second delay that shows the network error dialog if the network is
 * still unavailable when it runs.
 */
package com.cyvonex.parentback.ui;

class ShowNetworkDialogTask implements Runnable {
    private final AiPlayBackActivity activity;

    public ShowNetworkDialogTask(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showNetworkErrorDialog();
    }
}
