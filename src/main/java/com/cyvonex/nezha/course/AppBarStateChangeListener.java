/*
 * Turns the app bar's vertical offset into one of three states and reports only changes of state
 * to the abstract onStateChanged. Because currentState starts as IDLE, the first callback at
 * offset 0 reports EXPANDED, while a first callback mid-scroll reports nothing.
 */
package com.cyvonex.nezha.course;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 监听 AppbarLayout状态的变化
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED, // 完全打开
        COLLAPSED, //  完全折叠
        IDLE // 过度状态
    }

    // 当前状态
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 is fully expanded, and scrolling makes it negative. With a total scroll
        // range of 300, an offset of -300 gives COLLAPSED and -150 gives IDLE.
        if (i == 0) {
            if (currentState != State.EXPANDED) {
                // 如果当前不是完全展开状态
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            // The state is stored even when nothing was reported, so repeated offsets in the same
            // band stay silent.
            currentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED) {
                // 完全折叠的状态
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            currentState = State.COLLAPSED;
        } else {
            // 处于过度状态
            if (currentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            currentState = State.IDLE;
        }
    }

    /**
     * Called once per transition, before currentState is updated to the new state.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);


}
