/*
 * Routes a tap to ScheduleAdapter.onFullClick, handing over only the clicked view and no item
 * data.
 */
package com.cyvonex.nezha.adapter;

import android.view.View;

class ScheduleAdapterClickListener implements View.OnClickListener {
    private final ScheduleAdapter adapter;

    public ScheduleAdapterClickListener(ScheduleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onFullClick(v);
    }
}
