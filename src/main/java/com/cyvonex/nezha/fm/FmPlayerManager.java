/*
 * Wraps a single MediaPlayer as a singleton that holds a song list, the playing index and a
 * playback status, and drives preparation, play, pause, skipping and seeking. Playback starts
 * asynchronously: prepareSong calls prepareAsync, and FmPreparedListener later calls
 * handlePrepared, which starts the song only if play set playWhenReady. FmCompletionListener calls
 * handleCompletion, which moves to the next song unless the player is looping, and FmTimeOffTask
 * pauses playback after a sleep delay posted on the main thread. Changes that affect the
 * notification ask AudioService, through FmServiceLauncher, to run the notification_update action,
 * and getStatusInfo copies the current state into a StatusBean.
 */
package com.cyvonex.nezha.fm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.google.gson.Gson;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Function: MediaPlayer的播放控制类
 */

public class FmPlayerManager {

    private static final String TAG = "FM--MediaPlayer";

    /**
     * Index into songs of the song last handed to prepareSong; it stays -1 until a song has been
     * prepared.
     */
    private int playingIndex = -1;  //播放的歌曲索引
    //循环模式（order 顺序播放|single 单曲循环）
    private String cycleMode = "order";

    //设置音频状态
    public static final int STATUS_PLAYING = 1;
    public static final int STATUS_PAUSE = 0;
    public static final int STATUS_PREPARED = 2;
    public static final int STATUS_CLOSE = -1;
    public static final int STATUS_ERROR = -2;

    /**
     * play sets this so handlePrepared starts the song once it is ready; setPlaylist clears it so
     * the first song is only prepared.
     */
    private boolean playWhenReady = false; //开始播放
    /**
     * True from prepareSong until onPrepared or onError runs; play and prepareSong read it so they
     * do not restart a preparation of the same URL.
     */
    private boolean preparing = false;   // 准备中
    private String currentUrl = "";
    /**
     * Holds one of the STATUS_ constants. It is static, so code can read and write it without an
     * instance.
     */
    public static int status = STATUS_CLOSE;  //音频播放状态（播放、暂停、准备音频）
    /**
     * progress and duration are reset to 0 whenever a new song is prepared or playback stops.
     */
    public int progress = 0;              //播放进度
    public int duration = 0;               //总时长

    private MediaPlayer mediaPlayer;
    private static volatile FmPlayerManager instance;
    public static Activity currentActivity = null;  //当前activity的实例
    public static boolean isShowing = false;  //Notification 是否显示
    public static boolean isActivityExist = false;  //Activity 是否存在
    public static boolean instanceAlive = false;

    private StatusBean statusBean;

    private List<SongsBean> songs;

    /**
     * The handler is bound to the main looper, so the sleep-timer task runs on the main thread;
     * setTimeOff and release clear every message posted to it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private int timeOff = -1;

    private Context context = BaseApplication.getContext();

    /**
     * Runs once for each instance that getInstance creates. The null check passes here because the
     * field starts out null.
     */
    private FmPlayerManager() {
        FmPlayerManager.instanceAlive = true;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new FmPreparedListener(this));
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.logDebug(TAG, "--onError--what--" + what + "--extra--" + extra);
                    preparing = false;
                    status = STATUS_ERROR;
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener, which would skip to the next song.
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new FmCompletionListener(this));
        }
    }


    /**
     * Uses double-checked locking: the volatile field lets the unsynchronized first check see a
     * fully built instance, and the synchronized second check stops two threads from creating two
     * players. After release sets instance to null, the next call builds a new player.
     */
    public static FmPlayerManager getInstance() {
        if (instance == null) {
            synchronized (FmPlayerManager.class) {
                if (instance == null)
                    instance = new FmPlayerManager();
            }
        }
        return instance;
    }


    /**
     * 设置播放模式
     */
    public void setCycleMode(String data) {
        cycleMode = data;
        // Only the exact value single turns MediaPlayer looping on; any other mode, order
        // included, turns it off.
        mediaPlayer.setLooping(data.equals("single"));
    }

    public String getCycleMode() {
        return cycleMode;
    }

    /**************************************** 音频播放控制 **********************************************/
    /**
     * 获取当前播放位置
     */
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * 设置播放列表
     */
    public void setPlaylist(List<SongsBean> data) {
        songs = data;
        // Cleared so that prepareSong(0) only prepares the first song. A later play(0) finds it
        // already prepared and resumes it without preparing again.
        playWhenReady = false;
        // A fresh StatusBean holds the list as JSON. pause and getStatusInfo dereference
        // statusBean, so this method has to run before either of them.
        statusBean = new StatusBean();
        try {
            statusBean.setSongsList(new Gson().toJson(data));
            prepareSong(0);
        } catch (Exception e) {

        }
    }

    public List<SongsBean> getSongsList() {
        return songs;
    }

    /**
     * 播放准备完成
     */
    void handlePrepared(MediaPlayer mediaPlayer) {
        LogUtils.logDebug("FM--MediaPlayer", "--onPrepared--");
        status = STATUS_PREPARED;
        preparing = false;
        // Converts milliseconds to whole seconds by truncating: 185999 ms gives 185.
        duration = this.mediaPlayer.getDuration() / 1000;
        if (playWhenReady) {
            resume();
        }
    }

    /**
     * 准备播放Song
     */
    public void prepareSong(int index) throws IOException {
        // A second request for the URL that is already preparing is ignored, so repeated taps do
        // not restart the prepareAsync in progress.
        if (preparing && currentUrl.equals(songs.get(index).getAudio())) {
            return;
        } else {
            preparing = true;
            duration = 0;
        }
        currentUrl = songs.get(index).getAudio();
        // reset returns the player to the idle state, which setDataSource requires, whatever state
        // the previous song left it in.
        mediaPlayer.reset();
        progress = 0;
        duration = 0;
        playingIndex = index;
        LogUtils.logDebug("FM--MediaPlayer", "--prepareData--index--" + index + "--" + songs.get(index).getAudio());
        mediaPlayer.setDataSource(currentUrl);
        // Returns at once. handlePrepared runs when the source is ready; if it fails, onError sets
        // STATUS_ERROR instead.
        mediaPlayer.prepareAsync();
    }

    /**
     * 停止播放
     */
    public void stop() {
        LogUtils.logDebug("FM--MediaPlayer", "--stop--");
        // Unlike pause, this neither updates statusBean nor refreshes the notification.
        mediaPlayer.stop();
        status = STATUS_CLOSE;
        progress = 0;
        duration = 0;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        LogUtils.logDebug("FM--MediaPlayer", "--pause--");
        mediaPlayer.pause();
        status = STATUS_PAUSE;
        // Depends on statusBean having been created by setPlaylist.
        statusBean.getPlayerInfo().setStatus(status);
        FmServiceLauncher.startAction(context, "notification_update");
    }

    /**
     * 上一首
     */
    public void previous() {
        LogUtils.logDebug("FM--MediaPlayer", "--pre--");
        // Wraps to the last song when stepping back from the first: with three songs and
        // playingIndex 0 it plays index 2. A playingIndex of -1 also falls into the else branch.
        if (playingIndex - 1 >= 0) {
            play(playingIndex - 1);
            FmServiceLauncher.startAction(context, "notification_update");
        } else {
            if (songs == null || songs.size() == 0) {
                return;
            }
            play(songs.size() - 1);
            FmServiceLauncher.startAction(context, "notification_update");

        }
    }

    /**
     * 下一首
     */
    public void next() {
        if (songs == null || songs.size() == 0) {
            LogUtils.logDebug("FM--MediaPlayer", "--next--songsBeans--为空");
            return;
        }
        LogUtils.logDebug("FM--MediaPlayer", "--next--playingIndex--（" + playingIndex + "）--songsBeans.size--" + songs.size());

        // Wraps after the last song: with three songs and playingIndex 2 it plays index 0.
        if (playingIndex + 1 < songs.size()) {
            play(playingIndex + 1);
        } else {
            play(0);
        }
        FmServiceLauncher.startAction(context, "notification_update");
    }

    /**
     * 拖拽到指定的播放位置
     */
    public void seekTo(int data) {
        LogUtils.logDebug("FM--MediaPlayer", "--seekTo--progress--" + data);
        try {
            // The value goes straight to MediaPlayer, which takes milliseconds. Any exception is
            // swallowed and leaves progress unchanged.
            mediaPlayer.seekTo(data);
            progress = data;
        } catch (Exception e) {
        }
    }

    /**
     * 开始播放
     */
    public void resume() {
        LogUtils.logDebug(TAG, "--start--");
        // Called both directly and from handlePrepared when playWhenReady is set.
        mediaPlayer.start();
        status = STATUS_PLAYING;
        FmServiceLauncher.startAction(context, "notification_update");
    }

    /**
     * 播放歌曲
     */
    public void play(int index) {
        try {
            // Case one: this same song is still preparing, so only flag it to start when
            // handlePrepared runs.
            if (playingIndex == index && currentUrl.equals(songs.get(index).getAudio()) && preparing) {
                playWhenReady = true;
                LogUtils.logDebug("FM--MediaPlayer", "--play--isPreparing--true");
                return;
            }
            // Case two: index -1, or the same URL already prepared or paused, resumes without
            // reloading; the || short-circuit keeps songs.get from being called with -1. Anything
            // else falls through to case three, which prepares the song with playWhenReady set.
            if ((index == -1 || currentUrl.equals(songs.get(index).getAudio())) && (status == STATUS_PREPARED || status == STATUS_PAUSE)) {
                LogUtils.logDebug("FM--MediaPlayer", "--play--继续播放--index--" + index + "--isPreparing--" + preparing);
                resume();
                return;
            }
            LogUtils.logDebug("FM--MediaPlayer", "--play--index--" + index + "--isPreparing--" + preparing);
            playWhenReady = true;
            prepareSong(index);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 动态添加歌曲
     */
    public boolean addSongs(int position, List<SongsBean> data) {
        if (songs == null) {
            songs = new ArrayList<>();
        }
        // Appending covers both an empty list and an insertion exactly at the end.
        if (songs.size() == 0 || songs.size() == position) {
            songs.addAll(data);
        } else {
            try {
                // Inserts one item at a time at position + i to keep data's order: adding [a, b]
                // at 1 into [x, y] gives [x, a, b, y]. A position beyond the end throws on the
                // first add, so the method returns false.
                for (int i = 0; i < data.size(); i++) {
                    songs.add(position + i, data.get(i));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 动态删除歌曲
     */
    public void removeSongs(int[] data) {
        LogUtils.logDebug("FM--MediaPlayer", "--remove--前--" + new Gson().toJson(songs));
        // Collects the songs first and removes them together, so every index in data refers to the
        // list as it was before any removal.
        List<SongsBean> temp = new ArrayList<>();
        int removedBefore = 0;
        for (int i = 0; i < data.length; i++) {
            temp.add(songs.get(data[i]));
            // Counts removed songs ahead of the playing one so playingIndex can shift down:
            // playing index 4 and removing [1, 2, 6] gives 2. If the playing song is itself
            // removed, the index now points at the song that followed it.
            if (data[i] < playingIndex) {
                removedBefore++;
            }
        }
        songs.removeAll(temp);
        playingIndex -= removedBefore;
        LogUtils.logDebug("FM--MediaPlayer", "--remove--参数--" + new Gson().toJson(songs));
        LogUtils.logDebug("FM--MediaPlayer", "--remove--后" + new Gson().toJson(songs));
    }

    /**
     * 获取播放状态
     */
    public int getStatus() {
        return status;
    }

    public StatusBean getStatusInfo() {
        // Rounds the position to the nearest second: 2499 ms gives 2, and 2500 ms gives 3.
        progress = (mediaPlayer.getCurrentPosition() + 500) / 1000;
        // Fills in duration if playback started without it being set. The clamp below stops
        // rounding from pushing progress past the end.
        if (status == STATUS_PLAYING && duration == 0) {
            duration = mediaPlayer.getDuration() / 1000;
        }
        if (progress > duration) {
            progress = duration;
        }
        // Copies the live fields into statusBean and returns that same object.
        statusBean.getPlayerInfo().setIndex(playingIndex);
        statusBean.getPlayerInfo().setProgress(progress);
        statusBean.getPlayerInfo().setCycle_mode(cycleMode);
        statusBean.getPlayerInfo().setStatus(status);
        statusBean.getPlayerInfo().setDuration(duration);
        statusBean.getPlayerInfo().setTimeoff(timeOff);
        return statusBean;
    }

    /**
     * 设置定时关闭时间
     * time 关闭时间（秒）
     */
    public void setTimeOff(int time) {
        timeOff = time;
        LogUtils.logDebug("FM--MediaPlayer", "--setTimeOff--" + time);
        // Cancels any timer already pending, so a new value replaces the old one, and 0 or a
        // negative value only cancels.
        handler.removeCallbacksAndMessages(null);
        if (time > 0) {
            // Converts seconds to milliseconds: 600 fires the pause after 600000 ms. timeOff keeps
            // the set value after the timer fires.
            handler.postDelayed(new FmTimeOffTask(this), time * 1000);
        }
    }

    /**
     * 执行定时任务
     */
    final void pauseFromTimer() {
        // Runs on the main thread from FmTimeOffTask; pause also refreshes the notification.
        pause();
        LogUtils.logDebug(FmPlayerManager.TAG, "--setTimeOff--执行--");
    }

    /**
     * 获取当前播放歌曲
     */
    public SongsBean getCurrentSong() {
        LogUtils.logDebug(FmPlayerManager.TAG, "--getCurrentSong--isNotificationExist--");
        if (songs == null || songs.size() == 0) {
            return null;
        }
        // Pulls playingIndex back to the last song when removals have shortened the list below it.
        if (playingIndex >= songs.size()) {
            playingIndex = songs.size() - 1;
        }
        return songs.get(playingIndex);
    }

    /**
     * 关闭播放器（Activity 存在时只暂停）
     */
    public void release() {
        LogUtils.logDebug(TAG, "--close--isActivityExist--" + isActivityExist);
        // With no Activity, the player is torn down completely and instance is dropped, so the
        // next getInstance builds a new MediaPlayer. With an Activity present, playback only
        // pauses.
        if (!isActivityExist) {
            mediaPlayer.pause();
            mediaPlayer.reset();
            // Cancels a pending sleep timer so it cannot fire against the released player.
            handler.removeCallbacksAndMessages(null);
            mediaPlayer.release();
            if (songs != null) {
                songs.clear();
            }
            songs = null;
            currentActivity = null;
            statusBean = new StatusBean();
            status = STATUS_CLOSE;
            instance = null;
            FmPlayerManager.instanceAlive = false;
        } else {
            mediaPlayer.pause();
            status = STATUS_PAUSE;
        }
    }

    //判断notification是否存在
    public static boolean isNotificationShowing() {
        NotificationManager manager = (NotificationManager) BaseApplication.getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            // Matches on the notification id alone, across this app's active notifications.
            if (sbn.getId() == 10001) {
                return true;
            }
        }
        return false;
    }

    //判断播放状态
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 播放完成
     */
    void handleCompletion(MediaPlayer mediaPlayer) {
        LogUtils.logDebug("FM--MediaPlayer", "--onCompletion--" + mediaPlayer.isPlaying() + "----");
        // Marks the song as finished for any reader of progress, until the next song resets it.
        progress = duration;
        //如果循环模式不是单曲循环，就播放下一首
        if (!this.mediaPlayer.isLooping()) {
            next();
        }
    }
}
