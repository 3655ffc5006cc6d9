/*
 * Plays short sounds from raw resources through MediaPlayer instances cached by resource id, so
 * replaying a sound restarts the player it already has instead of loading the resource again.
 * releaseAll frees every cached player. prepareDataSource gets a player ready for a path or URL,
 * reusing the player passed in after a reset. getAudioDuration measures a file by preparing a
 * temporary player and releasing it at once.
 */
package com.cyvonex.nezha.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.cyvonex.nezha.base.BaseApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayer {
    private static final String logTag = "--AudioPlayer--";
    private static volatile MediaPlayer currentPlayer;
    /**
     * Keys are the resource id as a decimal string, e.g. id 2131623936 becomes "2131623936";
     * entries stay until releaseAll.
     */
    private static volatile Map<String,MediaPlayer> players = new HashMap<>();

    public static void releaseAll() {
        // Every cached player is released, then the map is cleared so the next play of any id
        // builds a new player.
        for (MediaPlayer mediaPlayer : players.values()) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        players.clear();
        System.gc();
    }

    public static void playRawResource(int rawResourceId){
        playRawResourceWithListener(rawResourceId, null);
    }

    public static void playRawResourceWithListener(int rawResourceId,final MediaPlayer.OnCompletionListener onCompletionListener) {
        try {
            LogUtils.logDebug(logTag, "playAudio--playAudio");
            MediaPlayer mediaPlayer;
            if (players.containsKey(rawResourceId + "")) {
                mediaPlayer = players.get(rawResourceId + "");
                // Rewinding to 0 makes a replay start from the beginning whether the earlier
                // playback finished or is still running. The completion listener is set only when
                // the player is first created, so a reuse keeps whatever listener it already has.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            } else {
                mediaPlayer = new MediaPlayer();
                AssetFileDescriptor afd = BaseApplication.getContext().getResources().openRawResourceFd(rawResourceId);
                // Offset and length pick out the resource's own bytes from the descriptor.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                // prepare is synchronous, so the caller's thread waits until the player is ready.
                mediaPlayer.prepare();
                if(onCompletionListener != null){
                    mediaPlayer.setOnCompletionListener(onCompletionListener);
                }
                mediaPlayer.start();
                // The player is cached only after start succeeds; if any step throws, the error is
                // logged and nothing is cached.
                players.put(rawResourceId + "", mediaPlayer);
            }
        } catch (Exception e) {
            LogUtils.logDebug(logTag, "playAudio--error" + e.getMessage());
        }
    }

    /**
     * A player passed in is reset so setDataSource can be called on it again. Any failure returns
     * null instead of a player.
     */
    public static MediaPlayer prepareDataSource(MediaPlayer mediaPlayer, String playUrl) {
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Returns milliseconds. The result is 0 for a null or missing file, or when preparing fails;
     * the temporary player is released in both the success and failure cases.
     */
    public static long getAudioDuration(File audioFile) {
        long duration = 0;// 播放时长单位为毫秒
        long start = System.currentTimeMillis();
        if (audioFile != null && audioFile.exists()) {
            MediaPlayer ply = new MediaPlayer();
            try {
                ply.setDataSource(audioFile.getAbsolutePath());
                ply.prepare();
                duration = ply.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ply.stop();
            ply.reset();
            ply.release();
            LogUtils.logDebug(logTag, "音频时长="+duration+"--获取长度耗时-----"+(System.currentTimeMillis() - start));
        }
        return duration;
    }

}
