/*
 * Two no-argument callbacks: implementers learn the transition, not which activity caused it.
 */
package com.cyvonex.app.framework.iinterface;

/**
 * Told when the app as a whole goes to the foreground or the background.
 */
public interface LifecycleChangeListener {
    void onForeground();

    void onBackground();
}
