/*
 * Handles the cancel button of the mobile-data dialog. The activity dismisses it and finishes only
 * while not already finishing or destroyed, then the click is tracked.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FinishClickListener implements DialogInterface.OnClickListener {
    private final AiPlayBackActivity activity;

    public FinishClickListener(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onCancelFinishClick(dialog, which);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
