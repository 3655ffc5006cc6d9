/*
 * Adapter callback that plays a remark's voice clip through the activity's single MediaPlayer.
 * play stops and resets that player, looks up the remark at the tapped position in the presenter's
 * list, and prepares its url asynchronously. The prepared callback starts playback. The completion
 * callback resets the player, tells the presenter the item stopped and redraws the list. stopSelf
 * halts the player only while it is playing. Because one player serves every row, starting a clip
 * ends any other.
 */
package com.cyvonex.nezha.course;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvonex.nezha.adapter.OpinionAdapter;
import com.cyvonex.nezha.bean.OpinionItemInfo;

class OpinionAnimationVoiceListener implements OpinionAdapter.AnimationVoiceListener {
                
                OpinionAnimationVoiceListener(OpinionActivity opinionActivity) {
                    this.activity = opinionActivity;
                }

                final OpinionActivity activity;

                @Override
                public void play(final ImageView ivIcon, final int drawableId, final int position) {
                    try {
                        // mediaPlayer is null after onDestroy, and then nothing plays.
                        if (activity.mediaPlayer == null) return;
                        // Stop then reset returns the player to idle so a new data source can be
                        // set. Any clip already playing is cut off.
                        activity.mediaPlayer.stop();
                        activity.mediaPlayer.reset();
                        // get(position) can throw if the list changed size; the catch below
                        // swallows that and any data-source error.
                        OpinionItemInfo.Data.RemarkList.Msg msg = activity.presenter.getRemarkList2().get(position).getMsg();
                        if (msg == null || TextUtils.isEmpty(msg.getUrl()))
                            return;
                        // The URL string goes straight to the player, which fetches the clip
                        // itself.
                        activity.mediaPlayer.setDataSource(msg.getUrl());
                        activity.mediaPlayer.prepareAsync();

                        // Listeners are attached after prepareAsync. Preparation finishes
                        // asynchronously, so the prepared callback still fires.
                        activity.mediaPlayer.setOnPreparedListener(mp -> startPlayer(mp));

                        // The lambda captures position as it was at tap time, so completion clears
                        // that index even if the list has changed since.
                        activity.mediaPlayer.setOnCompletionListener(mp -> onPlaybackFinished(position, mp));

                    } catch (Exception e) {
                        // Failures are only logged; nothing here changes the row's playing state
                        // on error.
                        e.printStackTrace();
                    }
                }

                /**
                 * 音频播放准备就绪
                 */
                static void startPlayer(MediaPlayer mp) {
                    // Static because it needs only the player it is given.
                    mp.start();
                }

                /**
                 * 音频播放完毕
                 */
                final void onPlaybackFinished(int position, MediaPlayer mediaPlayer) {
                    mediaPlayer.reset();
                    activity.presenter.setItemPlaying(position, false);
                    // Redraws every row so the finished item's playing state is shown.
                    activity.adapter.notifyDataSetChanged();
                }

                @Override
                public void stopSelf(ImageView ivIcon, int position) {
                    // The player is reset only while playing. A clip still preparing is not
                    // stopped here.
                    if (activity.mediaPlayer.isPlaying()) {
                        activity.mediaPlayer.stop();
                        activity.mediaPlayer.reset();
                    }
                }
}
