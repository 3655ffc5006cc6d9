/*
 * Adapter read-click callback that passes the tapped play icon, row position and message id
 * unchanged to the activity's hideViewAndRefresh.
 */
package com.cyvonex.nezha.course;

import android.widget.ImageView;

import com.cyvonex.nezha.adapter.OpinionAdapter;

class OpinionReadVoiceListener implements OpinionAdapter.ReadVoiceClickListener {
    private final OpinionActivity activity;

    public OpinionReadVoiceListener(OpinionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void readClick(ImageView ivPlay, int position, String msgId) {
        activity.hideViewAndRefresh(ivPlay, position, msgId);
    }
}
