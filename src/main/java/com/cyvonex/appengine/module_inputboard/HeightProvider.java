/*
 * Shows a zero-width, full-height, transparent popup over the decor view that resizes with the
 * soft keyboard, and listens to its own layouts. On each layout it reads the visible display frame
 * and keeps the largest bottom edge seen as the keyboard-free height. It then reports the
 * difference to the listener. Nothing is measured until init has shown the popup, and init waits
 * for the decor view to be attached.
 */
package com.cyvonex.appengine.module_inputboard;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible full-height popup over the activity resizes with the
 * keyboard, and the covered height is handed to the listener on every layout change.
 */
public class HeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity mActivity;
    private final View rootView;
    private HeightListener listener;
    /**
     * Largest visible bottom seen so far, starting at 0. It only grows, so the first layout with
     * the keyboard closed sets the baseline.
     */
    private int heightMax;

    public HeightProvider(Activity activity) {
        super(activity);
        this.mActivity = activity;
        rootView = new View(activity);
        setContentView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        // Zero width keeps the popup from covering the screen, while the MATCH_PARENT height lets
        // it follow the keyboard.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Resize mode plus INPUT_METHOD_NEEDED make the popup's window shrink when the keyboard
        // opens, which is what changes the frame read in onGlobalLayout.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    public HeightProvider init() {
        if (!isShowing()) {
            final View view = mActivity.getWindow().getDecorView();
            // Posted so the popup is shown only once the decor view is attached. The repeated
            // checks skip showing when an earlier post already showed it or the window has no
            // token yet.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (!isShowing() && view.getWindowToken() != null) {
                        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                    }
                }
            });
        }
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom;
        }
        // With heightMax 2340 and the keyboard pushing the bottom to 1500, the listener gets 840.
        // When the keyboard closes it gets 0; this is reported on every layout, not only on
        // changes.
        int keyboardHeight = heightMax - rect.bottom;
        if (listener != null) {
            listener.onHeightChanged(keyboardHeight);
        }
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
