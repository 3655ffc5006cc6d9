package com.cyvonex.nezha.utils;

import android.media.MediaPlayer;

import com.cyvonex.nezha.base.BaseApplication;

/**
 * Plays one raw sound at a time; a new sound stops the one playing.
 */
public class SoundUtils {

    private static MediaPlayer player;

    public static void play(int rawRes) {
        stop();
        player = MediaPlayer.create(BaseApplication.getContext(), rawRes);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        player.start();
    }

    public static void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
