/*
 * Carries one schedule item so that a tap on its second control reaches
 * ScheduleAdapter.doOnInSecondClick together with the tapped view.
 */
package com.cyvonex.nezha.adapter;

import android.view.View;

import com.cyvonex.nezha.net.bean.ScheduleListReq;

class ScheduleItemSecondaryClickListener implements View.OnClickListener {
    private final ScheduleAdapter adapter;
    private final ScheduleListReq.DataBean.ScheduleListBean item;

    public ScheduleItemSecondaryClickListener(ScheduleAdapter adapter, ScheduleListReq.DataBean.ScheduleListBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.doOnInSecondClick(item, v);
    }
}
