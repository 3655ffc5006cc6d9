/*
 * Click handler for the player's back button: it asks the owning activity to exit, which may first
 * log a quit event, then reports the click to the analytics helper.
 */
package com.cyvonex.nezha.song;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BackClickListener implements View.OnClickListener {

    private final VideoActivityPlayUrl activity;

    public BackClickListener(VideoActivityPlayUrl activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        this.activity.exitPlayer();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
