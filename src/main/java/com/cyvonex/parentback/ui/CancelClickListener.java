/*
 * Handles the cancel button of the network error dialog. The activity only dismisses the dialog,
 * without retrying or finishing, and the click is then tracked.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CancelClickListener implements DialogInterface.OnClickListener {
    private final AiPlayBackActivity activity;

    public CancelClickListener(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Exceptions from dismiss are swallowed inside onCancelDismissClick, so tracking still
        // runs.
        activity.onCancelDismissClick(dialog, which);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
