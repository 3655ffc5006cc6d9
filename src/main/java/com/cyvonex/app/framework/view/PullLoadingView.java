/*
 * Pull-to-refresh loading indicator that inflates two images and runs one scale animation on each.
 * startAnim and stopAnim start or clear both together and update a flag that callers can read to
 * avoid restarting.
 */
package com.cyvonex.app.framework.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvonex.app.framework.R;

/**
 * 拉动加载时的loading视图
 */
public class PullLoadingView extends FrameLayout{

    private ImageView mRedImage, mGreenImage;
    private Animation mRedAnimation, mGreenAnimation;
    /**
     * Records only what startAnim and stopAnim last did; it is not updated if an animation ends on
     * its own.
     */
    private  boolean isAnimPlaying=false;

    public PullLoadingView(Context context) {
        super(context);
        inflate(context, R.layout.lib_framework_layout_pull_loading, this);
        mRedAnimation = AnimationUtils.loadAnimation(
                context, R.anim.lib_framework_refresh_scale_anim_red);
        mGreenAnimation = AnimationUtils.loadAnimation(
                context, R.anim.lib_framework_refresh_scale_anim_green);
        mRedImage = (ImageView) findViewById(R.id.img_red);
        mGreenImage = (ImageView) findViewById(R.id.img_green);
    }

    /**
     * Both animation objects are loaded once in the constructor and reused on every start.
     */
    public void startAnim() {
        mRedImage.startAnimation(mRedAnimation);
        mGreenImage.startAnimation(mGreenAnimation);
        setAnimPlaying(true);
    }

    public void stopAnim() {
        // Stop both animation anyway
        mRedImage.clearAnimation();
        mGreenImage.clearAnimation();
        setAnimPlaying(false);
    }

    /**
     * Reports the flag set by the last startAnim or stopAnim call.
     */
    public boolean isAnimPlaying() {
        return isAnimPlaying;
    }

    private void setAnimPlaying(boolean isAnimPlaying) {
        this.isAnimPlaying = isAnimPlaying;
    }
}
