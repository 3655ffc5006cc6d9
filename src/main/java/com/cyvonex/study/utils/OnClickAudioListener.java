/*
 * Subclasses override click rather than onClick. onClick calls ClickButtonAudioUtils.getInstance
 * first and then forwards the same view to click.
 */
package com.cyvonex.study.utils;

import android.view.View;

/**
 * Click listener that plays the key-down sound before handing the click on.
 */
public abstract class OnClickAudioListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Plays the click sound when the audio setting is on.
        ClickButtonAudioUtils.getInstance();
        click(v);
    }

    public abstract void click(View v);
}
