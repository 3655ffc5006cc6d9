/*
 * Handles the confirm button of the unsupported-version dialog shown below Android 6.0, dismissing
 * it and finishing the activity before the click is tracked.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissAndFinishListener implements DialogInterface.OnClickListener {
    private final AiPlayBackActivity activity;

    public DismissAndFinishListener(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing also fires FinishOnDismissListener, which finishes the activity through
        // onExitDismiss.
        activity.onExitClick(dialog, which);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
