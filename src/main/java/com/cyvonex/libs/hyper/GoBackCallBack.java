package com.cyvonex.libs.hyper;

/**
 * Held by HyperEngine for the container that handles a page's way back.
 */
public interface GoBackCallBack {
}
