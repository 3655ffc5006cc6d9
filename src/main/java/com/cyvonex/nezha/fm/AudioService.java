/*
 * Foreground service that shows a notification for FM playback, built from static state shared
 * with FmPlayerManager. Every start command rebuilds the notification from the current song and
 * status, and calls startForeground with the same id. Sending another start intent after a song or
 * status change therefore refreshes the notification in place. FmPlayerManager.isShowing is set
 * true on each start and false in onDestroy. The service cannot be bound, and START_NOT_STICKY
 * keeps the system from restarting it after it is killed.
 */
package com.cyvonex.nezha.fm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.LogUtils;

/**
 * @Function: FM 播放的前台服务，用通知栏显示 FmPlayerManager 正在播放的歌曲
 */
public class AudioService extends Service {

    private static final String TAG = "FM--AudioService";
    //通知 id（FmPlayerManager.isNotificationShowing 按它查找）
    private static final int NOTIFICATION_ID = 10001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent may be null, so only its action is logged, in a way that tolerates null.
        LogUtils.logDebug(TAG, "--onStartCommand--" + (intent == null ? null : intent.getAction()));
        // startForegroundService 之后必须调用 startForeground，所以每个 action 都刷新一次通知
        startForeground(NOTIFICATION_ID, buildNotification());
        FmPlayerManager.isShowing = true;
        return START_NOT_STICKY;
    }

    /**
     * 用当前歌曲和播放状态构建通知
     */
    private Notification buildNotification() {
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating it again with the same id keeps
        // the existing channel, so doing this on every rebuild is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(FmNotificationConfig.NotificationChannelInfo.id,
                    FmNotificationConfig.NotificationChannelInfo.name, FmNotificationConfig.NotificationChannelInfo.importance);
            channel.setDescription(FmNotificationConfig.NotificationChannelInfo.description);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder = new Notification.Builder(this, FmNotificationConfig.NotificationChannelInfo.id);
        } else {
            builder = new Notification.Builder(this);
        }
        // The song is read only when instanceAlive is set; otherwise, or when no song is current,
        // the title is empty.
        SongsBean song = FmPlayerManager.instanceAlive ? FmPlayerManager.getInstance().getCurrentSong() : null;
        // Both the status text and the ongoing flag follow FmPlayerManager.status: any status
        // other than STATUS_PLAYING shows as paused and can be swiped away.
        return builder.setSmallIcon(R.drawable.qimeng_logo)
                .setContentTitle(song == null ? "" : song.getName())
                .setContentText(FmPlayerManager.status == FmPlayerManager.STATUS_PLAYING ? "播放中" : "已暂停")
                .setOngoing(FmPlayerManager.status == FmPlayerManager.STATUS_PLAYING)
                .build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification.
        stopForeground(true);
        FmPlayerManager.isShowing = false;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
