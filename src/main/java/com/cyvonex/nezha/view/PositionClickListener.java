/*
 * Forwards a click to VideoInteractView.onPositionClicked, together with the position bean and
 * VideoParams captured at construction, so one instance serves one position entry.
 */
package com.cyvonex.nezha.view;

import android.view.View;

import com.cyvonex.nezha.bean.VideoParams;

class PositionClickListener implements View.OnClickListener {
    private final VideoInteractView interactView;
    private final VideoParams.DataBean.PositionsBean position;
    private final VideoParams params;

    public PositionClickListener(VideoInteractView videoInteractView, VideoParams.DataBean.PositionsBean positionsBean, VideoParams videoParams) {
        interactView = videoInteractView;
        position = positionsBean;
        params = videoParams;
    }

    @Override public void onClick(View view) {
        interactView.onPositionClicked(position, params, view);
    }
}
