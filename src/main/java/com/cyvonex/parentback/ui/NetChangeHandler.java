/*
 * Receives network change notifications from NetChangeUtils and runs the activity's network check
 * again, which may show the mobile-data or error dialog.
 */
package com.cyvonex.parentback.ui;

import com.cyvonex.aiplayback.widget.utils.NetChangeUtils;

class NetChangeHandler implements NetChangeUtils.NetChangeListener {
    private final AiPlayBackActivity activity;

    public NetChangeHandler(AiPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetChange() {
        activity.checkNetwork();
    }
}
