/*
 * A multi-video player that can clip itself to a rounded rectangle, holding one media of the
 * playback page. setRadius installs an outline provider and switches outline clipping on or off.
 * The mobile-data flag is only stored here, for whatever code reads it.
 */
package com.cyvonex.aiplayback.webmedia.player;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.cyvonex.aiplayback.gsymedia.player.PBMultiVideoPlayer;

/**
 * The player of one media of the playback page: a multi-video player with rounded corners.
 */
public class PBEmptyPlayer extends PBMultiVideoPlayer {

    public int mRadius;
    public boolean mIgnoreWifiDialog;

    public PBEmptyPlayer(Context context) {
        super(context);
    }

    /** Corner radius in px; the player is clipped to it. */
    public void setRadius(int radius) {
        // The provider reads mRadius each time the outline is computed. With radius 16 on a
        // 200×100 view, the outline is the rectangle 0,0,200,100 with 16 px corners.
        mRadius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
            }
        });
        // A radius of 0 or less turns clipping off, so the square view is drawn unclipped even
        // though the provider stays installed.
        setClipToOutline(radius > 0);
    }

    public int getRadius() {
        return mRadius;
    }

    /** Plays on mobile data without asking first. */
    public void setIgnoreWifiDialog(boolean ignoreWifiDialog) {
        mIgnoreWifiDialog = ignoreWifiDialog;
    }
}
