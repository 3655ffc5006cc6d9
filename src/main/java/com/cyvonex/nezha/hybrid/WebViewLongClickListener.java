/*
 * Forwards long presses on the web view to the activity's handleLongClick, whose result decides
 * whether the press is consumed.
 */
package com.cyvonex.nezha.hybrid;

import android.view.View;

class WebViewLongClickListener implements View.OnLongClickListener {
    private final BaseWebViewActivity activity;

    public WebViewLongClickListener(BaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return activity.handleLongClick(v);
    }
}
