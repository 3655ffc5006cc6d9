/*
 * Stateless MediaPlayer preparation callback: it holds no fields, so the shared INSTANCE can serve
 * any number of players.
 */
package com.cyvonex.nezha.course;

import android.media.MediaPlayer;

class OpinionPreparedListener implements MediaPlayer.OnPreparedListener {
    public static final OpinionPreparedListener INSTANCE = new OpinionPreparedListener();

    public OpinionPreparedListener() {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Hands the prepared player straight to OpinionAnimationVoiceListener.startPlayer.
        OpinionAnimationVoiceListener.startPlayer(mp);
    }
}
