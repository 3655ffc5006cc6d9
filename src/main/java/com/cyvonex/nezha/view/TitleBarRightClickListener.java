/*
 * Click listener that forwards each click, with its view, to the given CommonTitleBar's
 * onRightClick.
 */
package com.cyvonex.nezha.view;

import android.view.View;

class TitleBarRightClickListener implements View.OnClickListener {
    private final CommonTitleBar titleBar;

    public TitleBarRightClickListener(CommonTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onClick(View view) {
        titleBar.onRightClick(view);
    }
}
