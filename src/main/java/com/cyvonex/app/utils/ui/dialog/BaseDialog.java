/*
 * Base for the dialog kinds that DialogManager queues: it holds the host Activity weakly, an
 * optional Fragment and tag, and a showing flag. DialogManager drives show() and hide(), which
 * call the subclass hooks and then update the flag; subclasses report dismissal through
 * onDismissListener.
 */
package com.cyvonex.app.utils.ui.dialog;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public abstract class BaseDialog {

    private final WeakReference<Activity> activityRef;

    private Fragment fragment;
    private String tag;

    protected IDialogListener.OnDismissListener onDismissListener;

    private boolean showing;

    public BaseDialog(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public BaseDialog attach(Fragment fragment, String tag) {
        this.fragment = fragment;
        this.tag = tag;
        return this;
    }

    public Activity getActivity() {
        Activity activity = activityRef.get();
        // Returns null once the Activity has been collected or is finishing, which DialogManager
        // treats as nothing to show on.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    protected boolean hasFragment() {
        return fragment != null;
    }

    protected Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    protected void show() {
        onShow();
        // The flag is set only after onShow returns, so isShowing is false while the hook runs.
        showing = true;
    }

    protected void hide() {
        onHide();
        showing = false;
    }

    protected boolean isShowing() {
        return showing;
    }

    protected abstract void onShow();

    protected abstract void onHide();

    protected void setOnDismissListener(IDialogListener.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void showDialog() {
        // Does not show the dialog directly; DialogManager decides whether to show it now or queue
        // it.
        DialogManager.getInstance().put(this);
    }

}
