/*
 * Forwards a MediaPlayer completion event to the voice listener along with the fixed index it was
 * built with, so each played item reports which entry finished.
 */
package com.cyvonex.nezha.course;

import android.media.MediaPlayer;

class OpinionCompletionListener implements MediaPlayer.OnCompletionListener {
    private final OpinionAnimationVoiceListener activity;
    private final int index;

    public OpinionCompletionListener(OpinionAnimationVoiceListener activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        activity.onPlaybackFinished(index, mp);
    }
}
