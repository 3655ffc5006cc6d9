/*
 * A player view based on BaseEnginePlayer that inflates an empty layout and does nothing on play
 * errors or double taps. After the base class handles a fullscreen surface drag, it clears the
 * position, volume and brightness change flags, so the drag adjusts none of them.
 */
package com.cyvonex.appengine.mediaservice;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvonex.appengine.media.BaseEnginePlayer;

public class AEMediaPlayer extends BaseEnginePlayer {
    public AEMediaPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public AEMediaPlayer(Context context) {
        super(context);
    }

    public AEMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public int getLayoutId() {
        return R.layout.ae_player_empty;
    }

    @Override
    public void onPlayError(String url) {

    }

    @Override
    protected void touchDoubleUp() {

    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // Cleared after super has run, so whichever of these gestures the base logic picked from
        // the drag deltas is turned off again before it can act.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
        mLockCurScreen = true;
    }

    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
    }
}
