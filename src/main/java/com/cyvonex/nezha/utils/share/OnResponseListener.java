/*
 * Callback that WXShare uses to report a share's success, cancellation, or failure with an error
 * text.
 */
package com.cyvonex.nezha.utils.share;

public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    void onFail(String err);
}
