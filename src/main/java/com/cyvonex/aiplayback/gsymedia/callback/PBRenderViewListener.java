/*
 * Reports the render view's width and height once they are known.
 */
package com.cyvonex.aiplayback.gsymedia.callback;

/**
 * Size of a playback player's render view once it is laid out.
 */
public interface PBRenderViewListener {
    void onGetSize(int width, int height);
}
