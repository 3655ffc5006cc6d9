/*
 * Forwards a tap on the user's own voice message to OpinionAdapter.onSelfVoiceClick. It passes the
 * bound position, the holder and the animator, all captured at bind time, plus the tapped view.
 */
package com.cyvonex.nezha.adapter;

import android.view.View;

import com.cyvonex.nezha.utils.ImageFrameAnimator;

class SelfVoiceClickListener implements View.OnClickListener {
    private final OpinionAdapter adapter;
    private final int position;
    private final OpinionAdapter.SelfViewHolder selfViewHolder;
    private final ImageFrameAnimator voiceHelper;

    public SelfVoiceClickListener(OpinionAdapter adapter, int position, OpinionAdapter.SelfViewHolder selfViewHolder, ImageFrameAnimator voiceHelper) {
        this.adapter = adapter;
        this.position = position;
        this.selfViewHolder = selfViewHolder;
        this.voiceHelper = voiceHelper;
    }

    @Override
    public void onClick(View v) {
        adapter.onSelfVoiceClick(position, selfViewHolder, voiceHelper, v);
    }
}
