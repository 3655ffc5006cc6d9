/*
 * Treats a View as a dialog: showing makes it VISIBLE and watches layout passes. The dialog counts
 * as dismissed once a layout pass finds the view no longer visible, or when hide() is called. At
 * that point the view is made GONE, removed from its parent ViewGroup, and DialogManager is
 * notified once.
 */
package com.cyvonex.app.utils.ui.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ViewDialog extends BaseDialog {

    private View view;
    private ViewTreeObserver layoutObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public ViewDialog(final Activity activity, final View view) {
        super(activity);
        this.view = view;
        if(this.view != null){
            // Setting a click listener also makes the view clickable, so taps on it are consumed
            // by the view; the handler only reports the click to the analytics helper.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onShow() {
        if (view == null) {
            return;
        }

        view.setVisibility(View.VISIBLE);

        layoutObserver = view.getViewTreeObserver();
        // After any layout pass in which the view is not VISIBLE, for example because it was set
        // GONE elsewhere, the listener unregisters itself and hides the dialog.
        layoutObserver.addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getVisibility() != View.VISIBLE) {
                    removeLayoutListener(this);
                    hide();
                }
            }
        });
    }

    @Override
    protected void onHide() {
        if (view == null) {
            return;
        }
        // Unregistered before the view goes GONE, so the following layout pass does not call
        // hide() again.
        if (layoutListener != null) {
            removeLayoutListener(layoutListener);
            layoutListener = null;
        }
        view.setVisibility(View.GONE);
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        if (onDismissListener == null) {
            return;
        }
        onDismissListener.onDismiss(this);
        onDismissListener = null;
    }

    @SuppressWarnings("deprecation")
    private void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        // The stored observer is used while it is alive; calls on a dead observer throw, so the
        // view's current observer is used instead.
        ViewTreeObserver observer = layoutObserver != null && layoutObserver.isAlive()
                ? layoutObserver : view.getViewTreeObserver();
        // API 16 renamed this method; older versions have only the deprecated name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeOnGlobalLayoutListener(listener);
        } else {
            observer.removeGlobalOnLayoutListener(listener);
        }
    }

}
