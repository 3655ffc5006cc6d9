/*
 * Shows a Cookie view on top of an Activity. The Builder gathers settings into a Params object,
 * build creates the Cookie view and gives it those params, and show attaches the view to the
 * window. Bars with bottom gravity go into the android.R.id.content frame; all others go directly
 * on the decor view. show adds the view only when it has no parent, so calling it twice attaches
 * it once.
 */
package com.cyvonex.app.cookiebar;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class CookieBar {
    private static final String TAG = "cookie";

    private Activity activity;
    private Cookie view;

    private CookieBar() {
    }

    private CookieBar(Activity activity, Params params) {
        this.activity = activity;
        view = new Cookie(activity);
        view.setParams(params);
    }

    /**
     * view is null only when the private no-argument constructor was used. The gravity is read
     * from the view, not from Params.
     */
    public void show() {
        if (view == null) {
            return;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup content = (ViewGroup) decorView.findViewById(android.R.id.content);
        ViewParent parent = view.getParent();

        if (parent == null) {
            if (view.getLayoutGravity() == Gravity.BOTTOM) {
                content.addView(view);
            } else {
                decorView.addView(view);
            }
        }
    }

    static final class Params {
        public int iconRes;
        public int backgroundColor;
        public CharSequence title;
        public int titleColor;
        public CharSequence message;
        public int messageColor;
        public String actionText;
        public OnActionClickListener actionListener;
        public int actionColor;
        public int actionIconRes;
        public long duration = 2000L;
        public int gravity = Gravity.TOP;

    }

    /**
     * Each setter changes the one shared Params and returns this, so calls can be chained. The
     * *Res variants look up the string at once through activity.getString, so activity must not be
     * null when they are called.
     */
    public static class Builder {
        public Activity activity;
        private Params p = new Params();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setIconRes(@DrawableRes int res) {
            p.iconRes = res;
            return this;
        }

        public Builder setTitle(CharSequence text) {
            p.title = text;
            return this;
        }

        public Builder setTitleRes(@StringRes int res) {
            p.title = activity.getString(res);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            p.message = text;
            return this;
        }

        public Builder setMessageRes(@StringRes int res) {
            p.message = activity.getString(res);
            return this;
        }

        public Builder setDuration(long value) {
            p.duration = value;
            return this;
        }

        public Builder setMessageColor(@ColorRes int color) {
            p.messageColor = color;
            return this;
        }

        public Builder setTitleColor(@ColorRes int color) {
            p.titleColor = color;
            return this;
        }

        public Builder setBackgroundColor(@ColorRes int color) {
            p.backgroundColor = color;
            return this;
        }

        public Builder setActionColor(@ColorRes int color) {
            p.actionColor = color;
            return this;
        }

        public Builder setAction(String text, OnActionClickListener listener) {
            p.actionText = text;
            p.actionListener = listener;
            return this;
        }

        public Builder setActionRes(@StringRes int res, OnActionClickListener listener) {
            p.actionText = activity.getString(res);
            p.actionListener = listener;
            return this;
        }

        /**
         * This shares actionListener with setAction and setActionRes, so the listener from the
         * last of these calls wins.
         */
        public Builder setActionIcon(@DrawableRes int res, OnActionClickListener listener) {
            p.actionIconRes = res;
            p.actionListener = listener;
            return this;
        }

        public Builder setGravity(int gravity) {
            p.gravity = gravity;
            return this;
        }

        public CookieBar build() {
            CookieBar cookieBar = new CookieBar(activity, p);
            return cookieBar;
        }

        public CookieBar show() {
            CookieBar cookieBar = build();
            cookieBar.show();
            return cookieBar;
        }
    }
}
