/*
 * Its single method lets a lambda receive width and height together.
 */
package com.cyvonex.appengine.media.callback;

/**
 * The render view's size once it has been laid out.
 */
public interface RenderViewListener {
    void onGetSize(int width, int height);
}
