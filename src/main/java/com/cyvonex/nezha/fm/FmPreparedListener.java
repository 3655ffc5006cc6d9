/*
 * Forwards MediaPlayer prepared events to the given player manager, which records the duration and
 * starts playback if that was requested.
 */
package com.cyvonex.nezha.fm;

import android.media.MediaPlayer;

class FmPreparedListener implements MediaPlayer.OnPreparedListener {
    private final FmPlayerManager playerManager;

    public FmPreparedListener(FmPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        playerManager.handlePrepared(mediaPlayer);
    }
}
