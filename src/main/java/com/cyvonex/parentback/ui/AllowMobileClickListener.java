/*
 * Handles the continue button of the mobile-data dialog by passing the click to the activity, then
 * reports it to Sensors Data analytics.
 */
package com.cyvonex.parentback.ui;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class AllowMobileClickListener implements DialogInterface.OnClickListener {
    private final AiPlayBackActivity activity;

    public AllowMobileClickListener(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Sets the shared allow-mobile flag through the activity before the click is tracked.
        activity.onContinuePlayClick(dialog, which);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
