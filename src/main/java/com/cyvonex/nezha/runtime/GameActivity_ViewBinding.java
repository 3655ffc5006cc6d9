/*
 * Binds GameActivity's views from a layout root. It looks up the gameView container and the back
 * icon, stores them in the activity's fields, and gives the back icon a debounced click handler
 * that calls onViewClicked. unbind reverses all of this once, clearing the fields and the
 * listener.
 */
package com.cyvonex.nezha.runtime;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvonex.nezha.R;

public class GameActivity_ViewBinding implements Unbinder {
    private GameActivity target;

    private View viewIvBack;

    @UiThread public GameActivity_ViewBinding(GameActivity activity) {
        // With no explicit root, lookups search the activity window's decor view.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread public GameActivity_ViewBinding(final GameActivity target, View source) {
        this.target = target;

        target.gameView = Utils.findRequiredViewAsType(source, R.id.gameView,
            "field 'gameView'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_back,
            "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'",
            ImageView.class);
        // Kept so unbind can detach the click listener after the activity's field is cleared.
        this.viewIvBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GameActivity target = this.target;
        // A second unbind call throws rather than silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gameView = null;
        target.ivBack = null;

        this.viewIvBack.setOnClickListener(null);
        this.viewIvBack = null;
    }
}
