/*
 * Carries one schedule item so that a tap on its action control reaches
 * ScheduleAdapter.doOnInActionClick. The item is paired there with the tapped view.
 */
package com.cyvonex.nezha.adapter;

import android.view.View;

import com.cyvonex.nezha.net.bean.ScheduleListReq;

class ScheduleItemActionListener implements View.OnClickListener {
    private final ScheduleAdapter adapter;
    private final ScheduleListReq.DataBean.ScheduleListBean item;

    public ScheduleItemActionListener(ScheduleAdapter adapter, ScheduleListReq.DataBean.ScheduleListBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.doOnInActionClick(item, v);
    }
}
