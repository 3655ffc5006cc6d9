/*
 * Handles the retry button of the network error dialog. The activity dismisses it and checks the
 * network again, which reschedules the dialog after 3 seconds if still offline; the click is then
 * tracked.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RetryClickListener implements DialogInterface.OnClickListener {
    private final AiPlayBackActivity activity;

    public RetryClickListener(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRetryClick(dialog, which);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
