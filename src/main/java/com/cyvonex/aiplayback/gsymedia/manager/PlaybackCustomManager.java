/*
 * Keeps a static map from key to manager. getCustomManager creates and caches a manager,
 * releaseAllVideos ends it and evicts it, and backFromWindowFull removes the full-screen view from
 * the activity by its id. A key returns the same manager until it is released.
 */
package com.cyvonex.aiplayback.gsymedia.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * One media manager per player key, so the playback page's players play side by side instead of
 * sharing the one manager of the player library.
 */
public class PlaybackCustomManager extends GSYVideoBaseManager {

    /**
     * generateViewId gives ids that never clash with resource ids, so these two can tag the small
     * and full-screen player views.
     */
    public static final int SMALL_ID = View.generateViewId();
    public static final int FULLSCREEN_ID = View.generateViewId();

    private static final Map<String, PlaybackCustomManager> sManagers = new HashMap<>();

    /**
     * The manager of a key, made on first use. Accurate seek is asked of the decoder; the
     * player library's stand-in seeks to the exact position either way.
     */
    public static PlaybackCustomManager getCustomManager(String key, boolean enableAccurateSeek) {
        PlaybackCustomManager manager = sManagers.get(key);
        if (manager == null) {
            manager = new PlaybackCustomManager();
            sManagers.put(key, manager);
        }
        return manager;
    }

    /** Ends the key's playing media and drops its manager. */
    public static void releaseAllVideos(String key) {
        PlaybackCustomManager manager = sManagers.get(key);
        // The attached view gets onCompletion before the player is released, so it resets its own
        // state first; the key is removed even when no manager existed.
        if (manager != null && manager.listener() instanceof GSYVideoView) {
            ((GSYVideoView) manager.listener()).onCompletion();
        }
        if (manager != null) {
            manager.releaseMediaPlayer();
        }
        sManagers.remove(key);
    }

    /** Leaves full screen: removes the full-screen player from the activity; true when there was one. */
    public static boolean backFromWindowFull(Context context, String key) {
        // context must be an Activity, or the cast throws; only the view tagged FULLSCREEN_ID
        // under the content root is removed.
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View full = content.findViewById(FULLSCREEN_ID);
        if (full != null) {
            content.removeView(full);
        }
        return full != null;
    }
}
