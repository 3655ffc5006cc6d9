/*
 * Forwards a tap on another user's voice message to OpinionAdapter.onOtherVoiceClick, along with
 * the remark item, its view holder, its list position and the frame animator. All four values are
 * fixed when the listener is built during binding, and the tapped view is added at click time.
 */
package com.cyvonex.nezha.adapter;

import android.view.View;

import com.cyvonex.nezha.bean.OpinionItemInfo;
import com.cyvonex.nezha.utils.ImageFrameAnimator;

class OtherVoiceClickListener implements View.OnClickListener {
    private final OpinionAdapter adapter;
    private final OpinionItemInfo.Data.RemarkList item;
    private final OpinionAdapter.OtherViewHolder otherViewHolder;
    private final int position;
    private final ImageFrameAnimator voiceHelper;

    public OtherVoiceClickListener(OpinionAdapter adapter, OpinionItemInfo.Data.RemarkList item, OpinionAdapter.OtherViewHolder otherViewHolder, int position, ImageFrameAnimator voiceHelper) {
        this.adapter = adapter;
        this.item = item;
        this.otherViewHolder = otherViewHolder;
        this.position = position;
        this.voiceHelper = voiceHelper;
    }

    @Override
    public void onClick(View v) {
        adapter.onOtherVoiceClick(item, otherViewHolder, position, voiceHelper, v);
    }
}
