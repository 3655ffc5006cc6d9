/*
 * Receives the tapped view, so one listener can serve several views.
 */
package com.cyvonex.app.uicomponents.view;

import android.view.View;

/**
 * A tap that is neither part of a double tap nor of a drag.
 */
public interface OnSingleClickListener {
    void onSingleClick(View view);
}
