/*
 * Builds a bar view from CookieBar.Params and lets it remove itself. Call setParams once, after
 * construction: it sets FrameLayout params carrying the chosen gravity, adds an optional icon, a
 * weighted text column and an optional action, then schedules removal after params.duration. The
 * timer and the action tap both end in dismiss. dismiss cancels the pending runnable and detaches
 * the bar from its parent, so whichever comes first wins.
 */
package com.cyvonex.app.cookiebar;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar itself: icon, title, message and an action (text or icon), laid out in a row. It sits
 * at the top or bottom of its parent and removes itself once its duration has passed or its
 * action is tapped.
 */
public class Cookie extends LinearLayout {

    /**
     * Stays TOP until setParams copies the gravity from the params.
     */
    private int layoutGravity = Gravity.TOP;
    /**
     * Kept as one field so that removeCallbacks in dismiss cancels the same instance that
     * postDelayed scheduled.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public Cookie(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
    }

    public int getLayoutGravity() {
        return layoutGravity;
    }

    void setParams(final CookieBar.Params params) {
        layoutGravity = params.gravity;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutGravity);
        setLayoutParams(lp);
        // A resource id of 0 means no color was given, so a fixed default color is used.
        setBackgroundColor(params.backgroundColor != 0
                ? getResources().getColor(params.backgroundColor) : Color.parseColor("#CC000000"));

        // An iconRes of 0 adds no icon view at all.
        if (params.iconRes != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(params.iconRes);
            LayoutParams iconLp = new LayoutParams(dp(24), dp(24));
            iconLp.rightMargin = dp(8);
            addView(icon, iconLp);
        }

        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        // Width 0 with weight 1 makes the text column take all the room the icon and the action
        // leave, which pushes the action to the end of the row.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // An empty or null title or message adds no TextView. Titles use 15sp and messages 13sp.
        if (!TextUtils.isEmpty(params.title)) {
            texts.addView(text(params.title, params.titleColor, 15));
        }
        if (!TextUtils.isEmpty(params.message)) {
            texts.addView(text(params.message, params.messageColor, 13));
        }

        View action = null;
        // When both an action icon and action text are set, the icon wins and the text is ignored.
        if (params.actionIconRes != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(params.actionIconRes);
            action = icon;
        } else if (!TextUtils.isEmpty(params.actionText)) {
            action = text(params.actionText, params.actionColor, 14);
        }
        if (action != null) {
            action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional. The bar dismisses after a tap either way.
                    if (params.actionListener != null) {
                        params.actionListener.onClick();
                    }
                    dismiss();
                }
            });
            addView(action);
        }

        // The duration is in milliseconds.
        postDelayed(dismissRunnable, params.duration);
    }

    private TextView text(CharSequence value, int colorRes, int sizeSp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(colorRes != 0 ? getResources().getColor(colorRes) : Color.WHITE);
        return view;
    }

    private void dismiss() {
        // Cancelling first stops the timer from firing after a tap has already removed the bar.
        // The parent check makes a second call do nothing.
        removeCallbacks(dismissRunnable);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, 12dp at density 1.33 is 15.96 + 0.5 = 16.46,
        // which truncates to 16.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }
}
