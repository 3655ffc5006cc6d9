/*
 * Connects TempUpdateActivity's annotated fields to views found by id in the given root. It also
 * routes clicks on the confirm layout and the cancel button to onViewClicked and onCancleClicked
 * through debouncing listeners, which ignore rapid repeat taps. The required lookups throw if a
 * view is missing or has the wrong type. unbind nulls every field and detaches the click
 * listeners; a second unbind throws IllegalStateException.
 */
package com.cyvonex.nezha.update;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvonex.nezha.R;

public class TempUpdateActivity_ViewBinding implements Unbinder {
  private TempUpdateActivity target;

  /**
   * Kept so unbind can remove the click listeners after the activity's fields have been cleared.
   */
  private View confirmLayoutView;
  private View cancelView;

  @UiThread
  public TempUpdateActivity_ViewBinding(TempUpdateActivity target) {
    // Uses the window's decor view as the root, so every id must be in the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TempUpdateActivity_ViewBinding(final TempUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.progressView = Utils.findRequiredView(source, R.id.progressView, "field 'progressView'");
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_layout, "field 'confirmLayout' and method 'onViewClicked'");
    target.confirmLayout = Utils.castView(view, R.id.confirm_layout, "field 'confirmLayout'", LinearLayout.class);
    confirmLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_v) {
        target.onViewClicked();
      }
    });
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_cancle, "field 'btn_cancle' and method 'onCancleClicked'");
    target.btn_cancle = Utils.castView(view, R.id.btn_cancle, "field 'btn_cancle'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_v) {
        target.onCancleClicked();
      }
    });
  }
  @Override
  @CallSuper
  public void unbind() {
    TempUpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressView = null;
    target.message = null;
    target.confirm = null;
    target.confirmLayout = null;
    target.tvProgress = null;
    target.layoutProgress = null;
    target.btn_cancle = null;

    confirmLayoutView.setOnClickListener(null);
    confirmLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
