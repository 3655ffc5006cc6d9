/*
 * Forwards MediaPlayer completion events to the player manager it was given, which decides whether
 * to move on to the next song.
 */
package com.cyvonex.nezha.fm;

import android.media.MediaPlayer;

class FmCompletionListener implements MediaPlayer.OnCompletionListener {
    private final FmPlayerManager playerManager;

    public FmCompletionListener(FmPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        playerManager.handleCompletion(mediaPlayer);
    }
}
