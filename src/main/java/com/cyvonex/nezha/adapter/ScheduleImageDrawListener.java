/*
 * Links NiceImageView's draw callback to the schedule adapter's animation step. Each draw runs the
 * static ScheduleAdapter.doOnAnim with the schedule item and holder captured when the listener was
 * built.
 */
package com.cyvonex.nezha.adapter;

import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.view.NiceImageView;

class ScheduleImageDrawListener implements NiceImageView.OnDrawListener {
    private final ScheduleListReq.DataBean.ScheduleListBean item;
    private final ScheduleAdapter.LiveIngViewHolder holder;

    public ScheduleImageDrawListener(ScheduleListReq.DataBean.ScheduleListBean item, ScheduleAdapter.LiveIngViewHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void doOnDraw() {
        ScheduleAdapter.doOnAnim(item, holder);
    }
}
