/*
 * StarBar subclass that can be inflated from a layout and adds removeAnimation, which clears any
 * View animation and cancels the property animator.
 */
package com.cyvonex.nezha.course;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvonex.nezha.utils.StarBar;

/**
 * The lesson's star bar on the course detail; the stars may be animated in, removeAnimation stops it.
 */
public class StarAnimationBar extends StarBar {

    public StarAnimationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void removeAnimation() {
        clearAnimation();
        animate().cancel();
    }
}
