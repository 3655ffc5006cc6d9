/*
 * Routes a tap to ScheduleAdapter.onWindowClick, handing over only the clicked view and no item
 * data.
 */
package com.cyvonex.nezha.adapter;

import android.view.View;

class ScheduleAdapterViewClickListener implements View.OnClickListener {
    private final ScheduleAdapter adapter;

    public ScheduleAdapterViewClickListener(ScheduleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onWindowClick(v);
    }
}
