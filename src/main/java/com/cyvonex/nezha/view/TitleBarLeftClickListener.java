/*
 * Click listener that forwards each click, with its view, to the given CommonTitleBar's
 * onBackClick.
 */
package com.cyvonex.nezha.view;

import android.view.View;

class TitleBarLeftClickListener implements View.OnClickListener {
    private final CommonTitleBar titleBar;

    public TitleBarLeftClickListener(CommonTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        titleBar.onBackClick(view);
    }
}
