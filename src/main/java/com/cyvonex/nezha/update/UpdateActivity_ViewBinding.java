/*
 * Connects UpdateActivity's view fields to the views in its layout and routes taps on
 * confirm_layout to onViewClicked; unbind reverses both. Each required lookup throws if the id is
 * missing or has the wrong view type, so the layout and the field types must stay in step.
 */
package com.cyvonex.nezha.update;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvonex.nezha.R;

public class UpdateActivity_ViewBinding implements Unbinder {
  private UpdateActivity target;

  private View confirmLayoutView;

  @UiThread
  public UpdateActivity_ViewBinding(UpdateActivity target) {
    // Without an explicit root view, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateActivity_ViewBinding(final UpdateActivity target, View source) {
    this.target = target;

    target.progressView = Utils.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirmLayout' and method 'onViewClicked'");
    target.confirmLayout = Utils.castView(view, R.id.confirm_layout, "field 'confirmLayout'", LinearLayout.class);
    // Kept so that unbind can detach the click listener after the target's fields are nulled.
    confirmLayoutView = view;
    // The debouncing listener filters taps that come in quick succession, so one fast double tap
    // does not start two downloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateActivity target = this.target;
    // target is nulled on the first call, so a second unbind is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.message = null;
    target.confirm = null;
    target.confirmLayout = null;
    target.tvProgress = null;
    target.layoutProgress = null;

    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
  }
}
