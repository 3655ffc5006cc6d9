/*
 * Maps a list-based media command protocol onto layered video player views inside one inflated
 * RelativeLayout. Each rp* command looks up the stored PBMedia by mid in mMediasMap, which pairs
 * the media with its PBEmptyPlayer view whose tag holds the same mid. Creation, config, prepare,
 * play, pause, seek and destroy all go through that map. Config rects are converted from density
 * units to pixels, optionally animated, and the children are reordered by zIndex around a fixed
 * index view. Player state changes, prepared events, buffering updates and a shared Timer feed
 * status, progress, can-play and seek-over callbacks back through mCallBack.
 */
package com.cyvonex.aiplayback.webmedia.protocol.control;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;
import com.cyvonex.aiplayback.R;
import com.cyvonex.aiplayback.gsymedia.callback.PBBufferingUpdateListener;
import com.cyvonex.aiplayback.gsymedia.callback.PBOnStateListener;
import com.cyvonex.aiplayback.gsymedia.callback.PBPreparedListener;
import com.cyvonex.aiplayback.gsymedia.player.PBBaseVkPlayer;
import com.cyvonex.aiplayback.webmedia.bean.PBBaseConfig;
import com.cyvonex.aiplayback.webmedia.bean.PBMedia;
import com.cyvonex.aiplayback.webmedia.player.PBEmptyPlayer;
import com.cyvonex.aiplayback.webmedia.protocol.PBBaseControlImpl;
import com.cyvonex.aiplayback.webmedia.protocol.PBIClassCallback;
import com.cyvonex.aiplayback.widget.utils.DeviceUtil;
import com.cyvonex.aiplayback.widget.utils.PBLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 对外提供的槽类
 */
public class PBVideoControl extends PBBaseControlImpl {

    public static final String TAG = "ReplayVideoControl";
    public final Context mContext;
    public final PBIClassCallback mCallBack;
    public final RelativeLayout mParent;
    /**
     * Bound to the looper of the thread that builds the control; progress tasks post to it so that
     * player reads and callbacks leave the Timer thread.
     */
    public final Handler mHandler = new Handler();
    public static final float mRate = 1.0f;
    /**
     * Created lazily by getTimer and shared by every progress task; onDestroy cancels it and sets
     * it to null, so a later getTimer makes a new one.
     */
    public Timer mTimer;
    /**
     * Buffer length limit in seconds; setCanPlayTime multiplies it by 1000 to compare against the
     * player duration in milliseconds.
     */
    public long mCanPlayTime;
    
    /**
     * Divider among mParent's children: players with a positive zIndex are kept after it and the
     * rest before it; rpDestroyAllMedias leaves it in place.
     */
    public View mIndexView = null;

    public PBVideoControl(Context context, ViewGroup parent, PBIClassCallback playerCallback, View indexView) {
        PBLog.sReplayControlTag = TAG;
        mContext = context;
        mCallBack = playerCallback;
        // Clears whatever the parent held, so the inflated layout becomes its only child.
        parent.removeAllViews();
        mParent = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.fragment_replay_player, parent, false);
        parent.addView(mParent);
        mCallBack.canControl(this);
        if (indexView != null) {
            mIndexView = indexView;
            ViewGroup parent1 = (ViewGroup) indexView.getParent();
            // The index view is moved into mParent only when it currently has a parent; otherwise
            // it is kept in mIndexView but neither added nor mapped.
            if(parent1 != null) {
                parent1.removeView(indexView);

                // A placeholder entry under the fixed key -10000 with zIndex 0 gives the index
                // view a tag found in mMediasMap, because setZIndex and logChildIndex look up
                // every child's tag and setZIndex compares child count with map size.
                PBMedia indexMedia = new PBMedia();
                indexMedia.mid = -10000;
                PBBaseConfig baseConfig = new PBBaseConfig();
                baseConfig.zIndex = 0;
                indexMedia.config = baseConfig;
                indexMedia.player = new PBEmptyPlayer(context);

                indexView.setTag(indexMedia.mid);
                mParent.addView(indexView);

                mMediasMap.put(indexMedia.mid, indexMedia);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Players are released first, then the shared Timer is cancelled, then each recorded
        // progress task.
        rpDestroyAllMedias();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Entries stay in mTaskMap after cancelling.
        for (int i = 0; i < mTaskMap.size(); i++) {
            TimerTask task = mTaskMap.valueAt(i);
            task.cancel();
        }
    }

    /**
     * 移除当前整个播放列表中所有的播放对象
     */
    @Override
    public void rpDestroyAllMedias() {
        PBLog.d(TAG,"rpDestroyAllMedias:  start ");

        // This is -1 when the index view is not a child, in which case every child is collected
        // for removal.
        int parentIndexOfCurrentView = mParent.indexOfChild(mIndexView);

        List<View> removeViews = new ArrayList<>();
        for (int i = 0; i < mParent.getChildCount(); i++) {
            if (parentIndexOfCurrentView != i) {
                removeViews.add(mParent.getChildAt(i));
            }
        }
        for (int i = 0; i < removeViews.size(); i++) {
            // Each collected child is cast to PBEmptyPlayer, so every non-index child must be a
            // player.
            PBEmptyPlayer player = (PBEmptyPlayer) removeViews.get(i);
            // The boxed tag unboxes to the int key used by rpCreateMedia and the constructor.
            mMediasMap.remove((Integer) player.getTag());
            player.releaseVideos();
            mParent.removeView(player);
        }
    }

    @Override
    public void rpDestroyMedia(List<PBMedia> medias) {
        // Medias whose mid is not in the map are ignored.
        if (medias == null) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
            if (gsyMedia != null) {
                PBLog.sensor(TAG,"rpDestroyMedia   " + gsyMedia.toString(), true);
                // Resources are released before the view and the map entry go, while the player is
                // still reachable.
                gsyMedia.player.releaseVideos();
                mParent.removeView(gsyMedia.player);
                mMediasMap.remove(gsyMedia.mid);
            }
        }
    }

    @Override
    public void rpSetCanPlayBufferLength(long limit) {
        PBLog.sensor(TAG, "rpSetCanPlayBufferLength  start   time:" + limit, true);
        // Only later setCanPlayTime calls read this; buffering listeners already waiting keep the
        // limit they captured.
        mCanPlayTime = limit;
    }

    @Override
    public void rpConfig(List<PBMedia> medias) {
        logMedias("rpConfig",medias, true);
        if (medias == null) {
            return;
        }

        // An empty list changes no config, but setZIndex below still runs and may reorder
        // children.
        if (medias.size() > 0) {//为空则不需要设置layout
            for (int i = 0; i < medias.size(); i++) {
                PBMedia sdkMedia = medias.get(i);
                PBMedia localMedia = mMediasMap.get(sdkMedia.mid);
                if (localMedia != null) {
                    PBBaseConfig localmConfig = localMedia.config;
                    if (localmConfig != null) {
                        // Fills unset fields of the incoming config from the stored one, then the
                        // incoming config replaces it and is applied to the player.
                        copyConfig(localmConfig, sdkMedia.config);
                        localMedia.config = sdkMedia.config;
                        resetConfig(localMedia, localMedia.player);
                    }
                }
            }
        }
        setZIndex();
    }



    @Override
    public void rpCreateMedia(List<PBMedia> medias) {
        logMedias("rpCreateMedia",medias, true);
        if (medias == null) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            // Medias without a config or rect are skipped and never registered.
            if (sdkMedia.config == null) {
                continue;
            }
            if (sdkMedia.config.rect == null) {
                continue;
            }

            final PBEmptyPlayer player;
            // An existing view tagged with this mid is reused; unset fields of the incoming config
            // are filled from the stored media before the incoming PBMedia replaces it.
            if (mParent.findViewWithTag(sdkMedia.mid) != null) {//复用属性
                player = (PBEmptyPlayer) mParent.findViewWithTag(sdkMedia.mid);
                PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
                PBLog.d(TAG,"skCreateMedia 复制属性" + sdkMedia.toString());
                copyConfig(gsyMedia.config, sdkMedia.config);
            } else {
                player = new PBEmptyPlayer(mContext);
                player.isClearScreenOn(false);
                // The mid text and hash code are concatenated, so mid 7 and hash 12345 give
                // "712345".
                player.setPlayTag(String.valueOf(sdkMedia.mid) + player.hashCode());
                player.setPlayPosition(sdkMedia.mid);
                player.setPlayingStatusCheck(true);
                player.setPlayingErrorListener(new PBBaseVkPlayer.PlayingListener() {
                    @Override
                    public void onError() {
                        onPlayerError(player);
                    }
                });
                // New players with a positive zIndex are appended on top and the others inserted
                // at the bottom; setZIndex completes the ordering.
                if (sdkMedia.config.zIndex > 0) {
                    mParent.addView(player, mParent.getChildCount());
                } else {
                    mParent.addView(player, 0);
                }
            }
            // The caller's PBMedia becomes the stored object, so later native* updates are written
            // into it.
            sdkMedia.player = player;
            player.setTag(Integer.valueOf(sdkMedia.mid));
            mMediasMap.put(sdkMedia.mid, sdkMedia);
            resetConfig(sdkMedia, player);
        }
        setZIndex();
    }


    @Override
    public void rpPrepareMedias(List<PBMedia> medias) {
        logMedias("rpPrepareMedias",medias, true);
        if (medias == null) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
            if (gsyMedia == null) {
                continue;
            }
            PBEmptyPlayer player = gsyMedia.player;
            // Only players in state 0 or -1 are prepared; others are skipped without taking the
            // new url.
            if ((player.getCurrentState() != 0 &&
                    player.getCurrentState() != -1)) {
                //只有在初始状态才进行prepare buffering play
                continue;
            }
            gsyMedia.url = sdkMedia.url;

            // Listeners are set before startPlayLogic so the prepared event reaches rpMediaStatus,
            // and the immediate onVideoPause leaves the stream opened but not playing.
            player.setKeepLastFrame(false);
            no4GAndNoErrorListener(player);
            player.setUp(gsyMedia.url, true, "");
            setVideoListener(gsyMedia);
            player.startPlayLogic();
            player.onVideoPause();
        }
    }


    @Override
    public void rpGetCurrentBuffers(List<PBMedia> medias) {
        logMedias("rpGetCurrentBuffers",medias,false);
        if (medias == null) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
            if (gsyMedia != null) {
                // The buffer point is written both to the stored media and to the caller's object.
                gsyMedia.nativeBuffer = ((gsyMedia.player).getBuffterPoint());
                sdkMedia.nativeBuffer = gsyMedia.nativeBuffer;
            }
        }
        for (PBMedia media : medias) {
            PBLog.e(TAG,"callback rpReturnCurrentBuffer:" + media.toString());
        }
        // The whole list is returned, including entries whose mid was unknown and whose
        // nativeBuffer was left as given.
        mCallBack.rpReturnCurrentBuffers(medias);
    }

    @Override
    public void rpGetCurrentBuffer(PBMedia media) {
        List<PBMedia> list = new ArrayList<>();
        list.add(media);
        // Logs the single media through the list helper before the null check.
        logMedias("rpGetCurrentBuffers",list,false);

        if (media == null) {
            return;
        }
        PBMedia gsyMedia = mMediasMap.get(media.mid);
        if (gsyMedia != null) {
            gsyMedia.nativeBuffer = ((gsyMedia.player).getBuffterPoint());
            media.nativeBuffer = gsyMedia.nativeBuffer;
            // Only a known mid produces a callback; an unknown one returns nothing.
            mCallBack.rpReturnCurrentBuffer(media);
        }
    }

    @Override
    public void rpPause(List<PBMedia> medias) {
        logMedias("rpPause",medias,false);

        if (medias == null) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
            if (gsyMedia != null) {
                int duration = (int) gsyMedia.player.getDuration();
                final long nowPosition = gsyMedia.player.getGSYVideoManager().getCurrentPosition();
                PBLog.d(TAG,"duration:" + duration + "   currentPosition:" + nowPosition + gsyMedia.toString());
                // Pausing is skipped within the last 2000 ms, so with duration 60000 and position
                // 58500 the gap is 1500 and the player keeps running; a duration of 0 or less
                // always pauses.
                if (duration > 0 && ((duration - nowPosition) < 2000)) {
                    PBLog.d(TAG,"在播放即将结束的时候，不支持pause，下一个" + gsyMedia.toString());
                } else {
                    gsyMedia.player.onVideoPause();
                    gsyMedia.player.setNextStatusResume(false);
                    // Clearing the flag lets a later rpPlayMedias act on this media again.
                    gsyMedia.nativeIsNeedPlaying = false;
                }
            }
        }
    }

    @Override
    public void rpResume(List<PBMedia> medias) {
        logMedias("rpResume",medias,false);

        if (medias == null) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
            if (gsyMedia != null) {
                // Setting the flag makes rpPlayMedias skip this media until a pause or a state
                // change clears it.
                gsyMedia.player.onVideoResume();
                gsyMedia.nativeIsNeedPlaying = true;
            }
        }
    }

    @Override
    public void rpSeek(List<PBMedia> medias) {
        logMedias("rpSeek",medias,false);

        if (medias == null) {
            return;
        }

        SparseBooleanArray seekMap = new SparseBooleanArray();

        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            final PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
            if (gsyMedia != null) {
                seekMap.put(gsyMedia.mid, false);
                // Negative times clamp to zero and seconds become milliseconds, with zero mapped
                // to 1 ms: time 0 seeks to 1, time 2.5 to 2500.
                if (sdkMedia.time < 0) {
                    sdkMedia.time = 0;
                }
                float position = sdkMedia.time * 1000;
                if(position <= 0) {
                    position = 1;
                }
                gsyMedia.player.seekTo((long) position);
                PBLog.d(TAG," native seekTo:" + position + gsyMedia.toString());
                // onSeekOver reports and then removes this listener, so each seek yields one
                // rpSeekOver.
                gsyMedia.player.setSeekOverListener(new PBBaseVkPlayer.SeekOverListener() {
                    @Override
                    public void seekOver() {
                        onSeekOver(gsyMedia);
                    }


                });
            }
        }
    }

    /**
     * 播放界面的资源
     *
     * @param medias
     */
    @Override
    public void rpPlayMedias(List<PBMedia> medias) {
        logMedias("rpPlayMedias",medias,false);

        if (medias == null) {
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            final PBMedia gsyMedia = mMediasMap.get(sdkMedia.mid);
            if (gsyMedia != null) {
                // A media already flagged as playing is skipped; the flag is cleared by rpPause
                // and by player states 0, 6 and 7.
                if (gsyMedia.nativeIsNeedPlaying) {
                    PBLog.e(TAG,"playMedia:当前处于播放状态，返回  " + gsyMedia.toString());
                    continue;
                }
                gsyMedia.nativeIsNeedPlaying = true;
                gsyMedia.url = sdkMedia.url;
                PBEmptyPlayer player = gsyMedia.player;

                setVideoListener(gsyMedia);
                player.setVisibility(View.VISIBLE);
                // In state 5 the start icon click continues the player; in any other state rePlay
                // restarts the play logic from the current position.
                if (player.getCurrentState() != 5) {
                    rePlay(player, gsyMedia);
                }else {
                    player.clickStartIcon();
                    PBLog.e(TAG,"playMedia:clickStartIcon  "  + gsyMedia.toString());
                }
            }
        }
    }

    /**
     * Error handler of players built by replacePlayer, so a replacement can itself be replaced
     * again.
     */
    private void onPlayerFailure(PBEmptyPlayer player) {
        replacePlayer(player);
    }

    //正在播放的资源发生错误时替换播放器
    private void onPlayerError(PBEmptyPlayer player) {
        // Error handler of players built by rpCreateMedia.
        replacePlayer(player);
    }

    private void replacePlayer(PBEmptyPlayer player) {
        // A player without a parent is already detached, so nothing is replaced.
        ViewGroup parent = (ViewGroup) player.getParent();
        if (parent == null) {
            PBLog.sensor(TAG,"数据异常: 替换player过程中发现parent为null的情况", true);
            return;
        }
        int tag = (int) player.getTag();
        PBMedia gsyMedia = mMediasMap.get(tag);
        if (gsyMedia == null || gsyMedia.config == null) {
            PBLog.sensor(TAG,"数据异常: 替换player过程中发现config为null的情况", true);
            return;
        }
        PBLog.sensor(TAG,"开始替换出错的player", true);
        // Integer division keeps whole seconds: 12750 ms becomes 12.
        long currentTime = player.getGSYVideoManager().getCurrentPosition() / 1000;

        //1 保存信息
        PBBaseConfig baseConfig = gsyMedia.config;
        // Geometry is read from the live view and turned back into density units, e.g. width 540
        // px at density 3.0 gives w 180.
        PBBaseConfig.Rect rect = new PBBaseConfig.Rect();
        float density = DeviceUtil.getRealDensity(mContext);
        rect.x = (int) (player.getLeft() / density);
        rect.y = (int) (player.getTop() / density);
        rect.w = (int) (player.getWidth() / density);
        rect.h = (int) (player.getHeight() / density);
        baseConfig.rect = rect;
        // Mute, looping, visibility and corner are saved into the config so resetConfig restores
        // them on the new player.
        baseConfig.mute = player.isMute() ? 1 : 0;
        baseConfig.playMode = player.isLooping() ? 1 : 0;
        baseConfig.hidden = (player.getVisibility() == View.VISIBLE) ? 0 : 1;
        baseConfig.corner = (player.getRadius() * 1.0f / DeviceUtil.getRealDensity(mContext));

        gsyMedia.url = player.getUrl();
        gsyMedia.nativeCurrent = currentTime;
        //2 替换player
        int childIndex = parent.indexOfChild(player);//记录原来的布局
        // Detached first so the old player no longer reports state through MyOnStateListener for
        // this media.
        player.setStatusListener(null);
        player.releaseVideos();
        player.clearCurrentCache();
        parent.removeView(player);
        PBEmptyPlayer newPlayer = new PBEmptyPlayer(mContext);
        parent.addView(newPlayer, childIndex);
        gsyMedia.player = newPlayer;
        //3 新的player
        final PBEmptyPlayer newWplayer = newPlayer;
        newPlayer.setTag(gsyMedia.mid);
        // Here hash code and mid are added before conversion, so hash 100 and mid 7 give "107".
        newPlayer.setPlayTag(String.valueOf(newPlayer.hashCode() + gsyMedia.mid));
        newPlayer.enableAccurateSeek(true);
        newPlayer.setPlayPosition(gsyMedia.mid);
        newPlayer.isClearScreenOn(false);
        // Must follow the assignment of gsyMedia.player because setVideoListener attaches to
        // media.player.
        setVideoListener(gsyMedia);
        newPlayer.setPlayingStatusCheck(true);
        newPlayer.setPlayingErrorListener(new PBBaseVkPlayer.PlayingListener() {
            @Override
            public void onError() {
                onPlayerFailure(newWplayer);
            }
        });
        no4GAndNoErrorListener(newPlayer);
        // The new player has no size yet, so even an enabled animation falls back to direct
        // layout.
        resetConfig(gsyMedia, newPlayer);
        String url = gsyMedia.url;
        // Whole seconds saved above become milliseconds again, e.g. 12 becomes 12000.
        newPlayer.setSeekOnStart((long) (gsyMedia.nativeCurrent * 1000));
        newPlayer.startPlay(url);
    }

    private void onSeekOver(PBMedia pbMedia) {
        PBLog.e(TAG,"callback rpSeekOver: current:" + pbMedia.player.getGSYVideoManager().getCurrentPosition() + pbMedia.toString());
        mCallBack.rpSeekOver(pbMedia);
        // Cleared after reporting so a later seek needs a fresh listener.
        pbMedia.player.setSeekOverListener(null);
    }


    /**
     * 按zIndex排列子view
     */
    private void setZIndex() {
        // When counts differ, all mapped media are sorted by ascending zIndex and their players
        // re-added, lowest first and so drawn beneath; the index entry contributes its placeholder
        // PBEmptyPlayer rather than mIndexView.
        if (mParent.getChildCount() != mMediasMap.size()) {//说明存在播放器创建异常
            List<PBMedia> mediaList = new ArrayList<>();
            for (int i = 0; i < mMediasMap.size(); i++) {
                PBMedia media = mMediasMap.valueAt(i);
                mediaList.add(media);
            }
            Collections.sort(mediaList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareZIndex((PBMedia) o1, (PBMedia) o2);
                }
            });
            PBLog.e(TAG,"播放器创建异常！！！");
            mParent.removeAllViews();
            for (int i = 0; i < mediaList.size(); i++) {
                PBMedia item = mediaList.get(i);
                mParent.addView(item.player);
            }
        } else {

            {
                //1 转移高于控制板的
                //2 转移低于控制板的

                logChildIndex("快排前:",false);
                // First pass moves positive-zIndex players found before the index view to the end
                // and non-positive ones found after it to the front.
                int controlViewPosition = mParent.indexOfChild(mIndexView);
                for (int i = 0; i < mParent.getChildCount(); i++) {
                    View view = mParent.getChildAt(i);
                    if(view == mIndexView) {
                        continue;
                    }
                    int tag = (int) view.getTag();
                    PBMedia media = mMediasMap.get(tag);
                    PBBaseConfig baseConfig = media.config;
                    // Both the unset marker -20000 and 0 become -1, so after this pass every
                    // mapped player except the index placeholder has a nonzero zIndex.
                    if (baseConfig.zIndex == -20000) {
                        baseConfig.zIndex = -1;
                        PBLog.e(TAG,"依旧没有设置zIndex,默认为-1");
                    }
                    if (baseConfig.zIndex == 0) {
                        baseConfig.zIndex = -1;
                        PBLog.e(TAG,"传递值为0，理解为-1");
                    }

                    if (i < controlViewPosition && media.config.zIndex > 0) {
                        mParent.removeView(view);
                        mParent.addView(view, mParent.getChildCount());
                        logChildIndex("移动index" + i + "  media:" + media.toString(),true);

                    } else if (i > controlViewPosition && media.config.zIndex < 0) {
                        mParent.removeView(view);
                        mParent.addView(view, 0);
                        logChildIndex("移动index"+ i+ " media:"+media.toString(),true);
                    }
                }
                logChildIndex("冒泡前:",false);

                // Second pass: for each slot i, any later child with a smaller zIndex than child i
                // is moved into slot i, e.g. zIndex order 3, -1 becomes -1, 3; the index view is
                // never moved as j.
                for (int i=0;i<mParent.getChildCount() - 1;i++) {
                    for (int j = i +1;j < mParent.getChildCount();j++) {
                        PBMedia medai_i = mMediasMap.get((int) mParent.getChildAt(i).getTag());
                        if(medai_i == null) {
                            PBLog.e(TAG,"播放器创建异常！！！");
                            continue;
                        }
                        //跳过控制板
                        View childj = mParent.getChildAt(j);
                        if(childj == mIndexView) {
                            continue;
                        }
                        PBMedia medai_j = mMediasMap.get((int) childj.getTag());
                        if(medai_j == null) {
                            PBLog.e(TAG,"播放器创建异常！！！");
                            continue;
                        }
                        if(medai_i.config.zIndex > medai_j.config.zIndex) {
                            mParent.removeView(childj);
                            mParent.addView(childj,i);
                            logChildIndex("移动:"+"i："+i + " j:"+j +":   media: "+ childj.toString(),true);
                        }
                    }
                }
            }

            // Requests layout so the new child order takes effect.
            mParent.requestLayout();
            logChildIndex("排序后:",false);
        }
    }

    /**
     * 数据复用，缺省值从已存在的config中复现，而不是使用默认值
     *
     * @param media1
     * @param media2
     */
    private void copyConfig(PBBaseConfig media1, PBBaseConfig media2) {
        // Mutates media2 in place: -20000 for zIndex, negative numbers and null colours or images
        // mark unset fields, which take media1's value only when media1's is itself set.
        if (media2.zIndex == -20000) {
            media2.zIndex = media1.zIndex;
            PBLog.d(TAG,"====如果没有传递zIndex值，那么复用之前的值===");
        }
        if (media2.corner < 0 && media1.corner >= 0) {
            media2.corner = media1.corner;
            PBLog.d(TAG,"====如果没有传递corner值，那么复用之前的值===");
        }
        if (media2.hidden < 0 && media1.hidden >= 0) {
            media2.hidden = media1.hidden;
            PBLog.d(TAG,"====如果没有传递hidden值，那么复用之前的值===");
        }
        if (media2.mute < 0 && media1.mute >= 0) {
            media2.mute = media1.mute;
            PBLog.d(TAG,"====如果没有传递mute值，那么复用之前的值===");
        }
        if (media2.playMode < 0 && media1.playMode >= 0) {
            media2.playMode = media1.playMode;
            PBLog.d(TAG,"====如果没有传递playMode值，那么复用之前的值===");
        }
        if (media2.bgColor == null && media1.bgColor != null) {
            media2.bgColor = media1.bgColor;
            PBLog.d(TAG,"====如果没有传递bgColor值，那么复用之前的值===");
        }
        if (media2.bgImage == null && media1.bgImage != null) {
            media2.bgImage = media1.bgImage;
            PBLog.d(TAG,"====如果没有传递bgImage值，那么复用之前的值===");
        }
        if (media2.imageVisible < 0 && media1.imageVisible >= 0) {
            media2.imageVisible = media1.imageVisible;
            PBLog.d(TAG,"====如果没有传递imageVisible值，那么复用之前的值===");
        }
        // The literal marker string is replaced by the stored stream id.
        if ("DEFAULT_STREAM_ID".equals(media2.streamId)) {//关注发生变化的内容
            media2.streamId = media1.streamId;
            PBLog.d(TAG,"====如果没有传递streamId值，那么复用之前的值=== "+media1.streamId);
        }
    }

    /**
     * Ascending by zIndex: 3 against -1 gives 4, so 3 sorts after -1.
     */
    public static int compareZIndex(PBMedia media1, PBMedia media2) {
        return media1.config.zIndex - media2.config.zIndex;
    }

    /**
     * 只做播放状态转化的内容
     */
    private class MyOnStateListener implements PBOnStateListener {
        public final PBMedia media;

        public MyOnStateListener(PBMedia media) {
            this.media = media;
        }

        /**
         * Translates player state codes into nativeStatus codes and reports each change, except
         * state 0, which only clears the playing flag and returns without a callback.
         */
        @Override
        public void setState(int state) {
            switch (state) {
                case 1:
                    media.nativeStatus = 2;
                    break;
                // States 7 and 6 clear the playing flag and stop the progress task for this media.
                case 7:
                    media.nativeStatus = 6;
                    media.nativeIsNeedPlaying = false;
                    cancelTask(media);
                    break;
                case 0:
                    PBLog.e(TAG,"callback rpMediaStatus: normal状态" + media.toString());
                    media.nativeIsNeedPlaying = false;
                    return;
                case 6:
                    media.nativeStatus = 5;
                    media.nativeIsNeedPlaying = false;
                    cancelTask(media);
                    break;
                case 2:
                    //开始定时上报播放进度
                    media.nativeStatus = 3;
                    // Restarts the 250 ms progress reports for this media.
                    resetTimerTask(media);
                    break;
                case 5:
                    media.nativeStatus = 4;
                    break;
                case 3:
                    media.nativeStatus = 2;
                    break;
                default:
                    media.nativeStatus = -1;
            }
            mCallBack.rpMediaStatus(media);
            PBLog.e(TAG,"callback rpMediaStatus: " + media.nativeStatus + "enableAccurate:" + media.player.isEnableAccurate() + "\t" + media.toString());
            // Status 2, reached from player states 1 and 3, starts the can-play check, which may
            // wait for prepared or buffering events.
            if (media.nativeStatus == 2) {
                setCanPlayTime(media);
            }

        }
    }

    /**
     * Keyed by mid; every child of mParent is expected to carry a tag present here.
     */
    public SparseArray<PBMedia> mMediasMap = new SparseArray<>();
    /**
     * At most one active progress task per mid, managed by resetTimerTask and cancelTask.
     */
    public SparseArray<TimerTask> mTaskMap = new SparseArray<>();

    private void cancelTask(PBMedia media) {
        // The cancelled task stays in the map until resetTimerTask replaces it.
        TimerTask task = mTaskMap.get(media.mid);
        if (task != null) {
            task.cancel();
        }
    }

    private void resetTimerTask(final PBMedia media) {
        TimerTask childTask = null;
        TimerTask task = mTaskMap.get(media.mid);
        // Cancels any earlier task for this mid so only one reports progress.
        if (task != null) {
            task.cancel();
        }
        childTask = new TimerTask() {
            private void reportProgress(PBMedia media) {
                PBEmptyPlayer player = media.player;
                int state = player.getCurrentState();
                // Reports only while the player is in state 2; other ticks do nothing.
                if (state == 2) {
                    GSYVideoViewBridge vkPlayer = player.getGSYVideoManager();
                    // Milliseconds become seconds, e.g. 1500 gives 1.5.
                    double position = vkPlayer.getCurrentPosition() / 1000.0;
                    double duration = vkPlayer.getDuration() / 1000.0;
                    media.nativeCurrent = position;
                    media.nativeDuration = duration;
                    PBLog.d("mediaProgress",media.toString());
                    mCallBack.rpMediaProgress(media);
                }
            }

            @Override
            public void run() {
                // Runs on the Timer thread, so the report is posted to mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reportProgress(media);
                    }
                });
            }
        };
        // Starts at once and repeats every 250 ms, four reports per second while in state 2.
        getTimer().schedule(childTask, 0, (int) (250));
        mTaskMap.put(media.mid, childTask);
    }

    private Timer getTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        return mTimer;
    }

    public static void updateLayoutAnimation(PBEmptyPlayer player, int left, int dxLeft, int top, int dxTop, int width, int dxWidth, int height, int dxHeight, ValueAnimator animator) {
        // Moves each value from its start toward the target by subtracting a fraction of the
        // delta: left 300, dxLeft 100, fraction 0.5 gives 250, and fraction 1 reaches 200.
        float chagePercentage = animator.getAnimatedFraction();
        // The player must already hold RelativeLayout params, as set by setLayoutNoAnimation.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (player.getLayoutParams());
        layoutParams.leftMargin = (int) (left - dxLeft * chagePercentage);
        layoutParams.topMargin = (int) (top - dxTop * chagePercentage);
        layoutParams.width = (int) (width - dxWidth * chagePercentage);
        layoutParams.height = (int) (height - dxHeight * chagePercentage);
        player.requestLayout();
        if (chagePercentage == 1) {
            PBLog.sensor(TAG,"动画执行结束:" + layoutParams.leftMargin + "  :" + layoutParams.topMargin + "  :" + layoutParams.width + "  " + layoutParams.height, true);
        }
    }

    //仅需要执行layout和转化为px的操作
    private void setLayoutNoAnimation(PBEmptyPlayer player, PBBaseConfig.Rect rect) {
        float density = DeviceUtil.getRealDensity(mContext);
        // Density units become pixels, e.g. w 100 at density 2.5 gives 250 px; fresh params
        // replace any earlier ones.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (rect.w * density), (int) (rect.h * density));
        layoutParams.leftMargin = (int) (rect.x * density);
        layoutParams.topMargin = (int) (rect.y * density);
        player.setLayoutParams(layoutParams);
        player.requestLayout();
    }

    private void resetConfig(PBMedia media, final PBEmptyPlayer player) {
        if (media == null) {
            return;
        }
        PBBaseConfig config = media.config;
        if (config != null) {
            PBBaseConfig.Rect rect = config.rect;
            // A missing rect or any negative coordinate or size skips layout, but corner, mute,
            // looping and visibility below are still applied.
            if(rect != null && rect.x >= 0 && rect.y >= 0 && rect.h >= 0 && rect.w >= 0) {
                PBBaseConfig.Animation animation = config.animation;
                // Animates only when enable is 1 and duration is positive.
                if (animation != null && animation.enable == 1 && animation.duration > 0) {
                    PBLog.e(TAG,"需要执行动画:" + media.toString());
                    final int left = player.getLeft();
                    final int top = player.getTop();
                    final int height = player.getHeight();
                    final int width = player.getWidth();
                    // Needs a view already laid out; a newly added player reports zero size and
                    // gets direct layout.
                    if (left >= 0 && top >= 0 && height > 0 && width > 0) {
                        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                        animator.setRepeatMode(ValueAnimator.REVERSE);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        // Duration is in seconds, e.g. 0.3 gives 300 ms.
                        animator.setDuration((long) (animation.duration * 1000));

                        final float density = DeviceUtil.getRealDensity(mContext);
                        // Deltas are current pixels minus target pixels: left 300 with rect.x 80
                        // at density 2.5 gives 300 - 200 = 100.
                        final int dxLeft = (int) (left - rect.x * density);
                        final int dxTop = (int) (top - rect.y * density);
                        final int dxWidth = (int) (width - rect.w * density);
                        final int dxHeight = (int) (height - rect.h * density);
                        PBLog.d(TAG, "执行动画中: dxLeft" + dxLeft + "  dxTop:" + dxTop + "  dxWidth:" + dxWidth + "  dxHeight:" + dxHeight);

                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                updateLayoutAnimation(player, left, dxLeft, top, dxTop, width, dxWidth, height, dxHeight, animation);
                            }
                        });
                        animator.start();
                    } else {
                        PBLog.e(TAG,"当前view没有初始化，宽高获取失败，动画无法执行:" + media.toString());
                        setLayoutNoAnimation(player, rect);
                    }
                } else {
                    PBLog.e(TAG,"直接设置config，不需要执行动画:" + media.toString());
                    setLayoutNoAnimation(player, rect);
                }
            }
            double corner = config.corner;
            // A negative corner leaves the current radius unchanged.
            if (corner >= 0) {
                player.setRadius((int) (corner * DeviceUtil.getRealDensity(mContext)));
            }
            // Only the value 1 hides, mutes or loops, so an unset -1 shows the player, unmutes it
            // and turns looping off.
            boolean hidden = (config.hidden == 1);
            boolean mute = config.mute == 1;
            player.setMute(mute);
            player.setLooping(config.playMode == 1);
            player.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Suppresses the error dialog and the Wi-Fi dialog.
     */
    private void no4GAndNoErrorListener(PBEmptyPlayer player) {
        player.setShowErrorDialog(false);
        player.setIgnoreWifiDialog(true);
    }


    /**
     * 获取当前buffer占总时长的百分比 和canplay的百分比进行比较，如果大于canplay的百分比或已达到5则发送canplay的事件
     *
     * @param pbMedia
     */
    private void setCanPlayTime(final PBMedia pbMedia) {
        final PBEmptyPlayer player = pbMedia.player;
        if (player == null) {
            PBLog.e(TAG,"执行canplay 数据异常" + pbMedia.toString());
            return;
        }
        final int duration = player.getDuration();
        // Without a duration a one-shot prepared listener retries the check and removes itself.
        if (duration <= 0) {//时长未获取，等待prepared后再执行
            PBLog.e(TAG,"执行canplay 等待获取总时长" + pbMedia.toString());
            player.addPreparedListener(new PBPreparedListener() {
                @Override
                public void onPrepared() {
                    setCanPlayTime(pbMedia);
                    player.removePreparedListener(this);
                }
            });
            return;
        }

        // Converts the limit to a percentage of duration: 3 s of a 60000 ms media gives 3 * 1000 *
        // 100 / 60000 = 5.0.
        final float limitPoint = mCanPlayTime * 1000.0f * 100.0f / duration;
        int buffterPoint = player.getBuffterPoint();
        // Fires at once above the limit or at 5 percent buffered, so a 10 s limit on 60000 ms
        // (16.7) still fires at 5.
        if (buffterPoint > limitPoint || buffterPoint >= 5) {
            PBLog.e(TAG,"执行canplay ：立即达到百分比" + pbMedia.toString());
            logCanPlayBuffer(buffterPoint, limitPoint, pbMedia);
            mCallBack.rpCanPlay(pbMedia);
        } else {
            PBLog.e(TAG,"执行canplay ：百分比不足，继续缓存" + pbMedia.toString());
            // Otherwise waits for buffering updates; the listener fires on reaching the limit (>=
            // here) or 5 percent, then removes itself.
            pbMedia.player.setBufferingUpdateListener(new PBBufferingUpdateListener() {
                @Override
                public void onError() {
                    PBLog.e(TAG,"callback rpCanPlay error");
                }

                @Override
                public void onUpdate(int percent) {
                    PBLog.e(TAG,"执行canplay :缓存达到指定值" +
                            "percent:" + percent + " limitPoint: " + limitPoint + pbMedia.toString());
                    if(mCallBack != null) {
                        if (percent >= limitPoint || percent >= 5) {
                            logCanPlayBuffer(percent, limitPoint, pbMedia);
                            mCallBack.rpCanPlay(pbMedia);
                            player.setBufferingUpdateListener(null);
                        }
                    }
                }
            });
        }
    }

    private void logCanPlayBuffer(int percent, float limitPoint, PBMedia pbMedia) {
        PBLog.e(TAG,"callback rpCanPlay:" + "bufferPoint:" + percent + "  limitPoint:" + limitPoint + "  " + pbMedia.toString());
    }

    private void rePlay(PBEmptyPlayer player, PBMedia media) {
        GSYVideoViewBridge gsyVideoManager = player.getGSYVideoManager();
        // The current position becomes the seek-on-start point, so restarting continues from where
        // playback stood instead of from zero.
        long startTime = gsyVideoManager.getCurrentPosition();
        PBLog.d(TAG,"rePlay  currentPosition：" + (startTime) + media.toString());
        player.setSeekOnStart(startTime);//从当前位置继续播放
        player.startPlayLogic();
    }

    private void setVideoListener(final PBMedia media) {
        // The state listener is attached once per player; a prepared listener is added on every
        // call and removes itself after firing.
        if (media.player.getStatusListenr() == null) {
            media.player.setStatusListener(new MyOnStateListener(media));
        }
        media.player.addPreparedListener(new PBPreparedListener() {
            @Override
            public void onPrepared() {
                // On prepared, position and duration are reported in seconds with status 1.
                media.nativeCurrent = media.player.getGSYVideoManager().getCurrentPosition() / 1000.0;
                media.nativeDuration = media.player.getGSYVideoManager().getDuration() / 1000.0;
                media.nativeStatus = 1;
                mCallBack.rpMediaStatus(media);
                media.player.removePreparedListener(this);
                PBLog.e(TAG,"mediastatus:ready" + media.toString());
            }
        });
    }

    private void logChildIndex(String str,boolean isSensor) {
        StringBuilder zindexs = new StringBuilder();
        for(int i = 0;i<mParent.getChildCount();i++) {
            // Builds the zIndex of each child in order, e.g. "-1:0:3:"; every child's tag must be
            // in mMediasMap.
            zindexs.append(mMediasMap.get((int) mParent.getChildAt(i).getTag()).config.zIndex);
            zindexs.append(":");
        }
        PBLog.sensor(TAG,str + "\t" + zindexs.toString(), isSensor);
    }

    /**
     * The sensor flag is passed through to each per-media log line.
     */
    private void logMedias(String str,List<PBMedia> medias,boolean isSensor) {
        PBLog.d(TAG,str + "  start ");
        if(medias == null) {
            PBLog.d(TAG,str + "  medias null ");
            return;
        }
        for (int i = 0; i < medias.size(); i++) {
            PBMedia sdkMedia = medias.get(i);
            PBLog.sensor(TAG,str + "   " + sdkMedia.toString(), isSensor);
        }
    }
}
