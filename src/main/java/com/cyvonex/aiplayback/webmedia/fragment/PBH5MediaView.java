/*
 * A FrameLayout that hosts the native players alongside the playback web view. setType builds a
 * PBVideoControl from this view, the callback and the web view, and resizes the web view to fill
 * the layout. That control then hands itself to the callback's canControl, which is how the
 * presenter gets something to drive. onDestroy tears the control down and empties the layout.
 */
package com.cyvonex.aiplayback.webmedia.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvonex.aiplayback.hybird.view.PBWebView;
import com.cyvonex.aiplayback.webmedia.protocol.PBBaseControlImpl;
import com.cyvonex.aiplayback.webmedia.protocol.PBIClassCallback;
import com.cyvonex.aiplayback.webmedia.protocol.control.PBVideoControl;

/**
 * Holds the native players and the playback page, which lies among them by z order; the control
 * that drives them hands itself to the page side through {@link PBIClassCallback#canControl}.
 */
public class PBH5MediaView extends FrameLayout {
    private int type;
    private PBIClassCallback callback;
    private PBWebView webView;
    private PBBaseControlImpl control;

    public PBH5MediaView(Context context) {
        super(context);
    }

    public PBH5MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the page sends any calls, because the control only exists after this point.
     * Each call builds a new control.
     */
    public void setType(int type, PBIClassCallback callback, PBWebView webView) {
        this.type = type;
        this.callback = callback;
        this.webView = webView;
        control = new PBVideoControl(getContext(), this, callback, webView);
        // The page has moved in among the players, as the view their z order is counted from; it
        // fills the media view.
        webView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The null check makes a second call harmless for the control. removeAllViews then detaches
     * the players and the web view from this layout.
     */
    public void onDestroy() {
        if (control != null) {
            control.onDestroy();
            control = null;
        }
        removeAllViews();
    }
}
