/*
 * Lottie view with a start method that shows and loops the animation and an end method that stops
 * and hides it.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Loading animation of the video screens: shows itself and loops while loading.
 */
public class LoadingView extends LottieAnimationView {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLottie() {
        setVisibility(View.VISIBLE);
        // A repeat count of -1 means the animation repeats without end.
        setRepeatCount(-1);
        // Playback starts only once a composition is loaded; before that, this call only shows the
        // view and sets the loop.
        if (getComposition() != null) {
            playAnimation();
        }
    }

    public void endLottie() {
        cancelAnimation();
        setVisibility(View.GONE);
    }
}
