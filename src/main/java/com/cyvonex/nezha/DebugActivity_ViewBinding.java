/*
 * Wires DebugActivity's views and click handling. The constructor looks up each required view
 * under the given root and stores typed views in the activity's fields. For each clickable id it
 * attaches a DebouncingOnClickListener that forwards to onViewClicked, and it keeps the clicked
 * views here so unbind can detach their listeners. unbind clears both the activity's fields and
 * these references, and may run only once per instance.
 */
package com.cyvonex.nezha;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for each View field below.
   */
  private View viewIvToCourseDetial;

  private View viewBtnZxing;

  private View viewBtnToAiRoom;

  private View viewBtnOk;

  private View viewBtnDeleteLast;

  private View viewBtnSetMost;

  private View viewIvToH5;

  private View viewTvBridge;

  private View viewBtnDrone;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's content can be
   * found.
   */
  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_toCourseDetial, "field 'ivToCourseDetial' and method 'onViewClicked'");
    // The same view object serves as the typed field and as the click target, so the cast is
    // checked against ImageView.
    target.ivToCourseDetial = Utils.castView(view, R.id.iv_toCourseDetial, "field 'ivToCourseDetial'", ImageView.class);
    viewIvToCourseDetial = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // re-enabled, guarding against double taps reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_zxing, "field 'btnZxing' and method 'onViewClicked'");
    target.btnZxing = Utils.castView(view, R.id.btn_zxing, "field 'btnZxing'", Button.class);
    viewBtnZxing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_ai_room, "field 'btn_to_ai_room' and method 'onViewClicked'");
    target.btn_to_ai_room = Utils.castView(view, R.id.btn_to_ai_room, "field 'btn_to_ai_room'", Button.class);
    viewBtnToAiRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.etResult = Utils.findRequiredViewAsType(source, R.id.et_result, "field 'etResult'", EditText.class);
    target.et_size = Utils.findRequiredViewAsType(source, R.id.et_size, "field 'et_size'", EditText.class);
    target.tv_size = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'tv_size'", TextView.class);
    target.tv_all_cache = Utils.findRequiredViewAsType(source, R.id.tv_all_cache, "field 'tv_all_cache'", TextView.class);
    target.tv_can_clear = Utils.findRequiredViewAsType(source, R.id.tv_can_clear, "field 'tv_can_clear'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btn_ok' and method 'onViewClicked'");
    target.btn_ok = Utils.castView(view, R.id.btn_ok, "field 'btn_ok'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_last, "field 'btn_delete_last' and method 'onViewClicked'");
    target.btn_delete_last = Utils.castView(view, R.id.btn_delete_last, "field 'btn_delete_last'", Button.class);
    viewBtnDeleteLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_most, "field 'btn_set_most' and method 'onViewClicked'");
    target.btn_set_most = Utils.castView(view, R.id.btn_set_most, "field 'btn_set_most'", Button.class);
    viewBtnSetMost = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    target.et_count = Utils.findRequiredViewAsType(source, R.id.et_count, "field 'et_count'", EditText.class);
    // These three ids get a listener but no field here, since DebugActivity finds two of them
    // itself and keeps no field for tv_bridge.
    view = Utils.findRequiredView(source, R.id.iv_toH5, "method 'onViewClicked'");
    viewIvToH5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bridge, "method 'onViewClicked'");
    viewTvBridge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_drone, "method 'onViewClicked'");
    viewBtnDrone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to its bound views.
    target.ivToCourseDetial = null;
    target.btnZxing = null;
    target.btn_to_ai_room = null;
    target.etResult = null;
    target.et_size = null;
    target.tv_size = null;
    target.tv_all_cache = null;
    target.tv_can_clear = null;
    target.btn_ok = null;
    target.btn_delete_last = null;
    target.btn_set_most = null;
    target.tv_count = null;
    target.et_count = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // listeners that capture target.
    viewIvToCourseDetial.setOnClickListener(null);
    viewIvToCourseDetial = null;
    viewBtnZxing.setOnClickListener(null);
    viewBtnZxing = null;
    viewBtnToAiRoom.setOnClickListener(null);
    viewBtnToAiRoom = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
    viewBtnDeleteLast.setOnClickListener(null);
    viewBtnDeleteLast = null;
    viewBtnSetMost.setOnClickListener(null);
    viewBtnSetMost = null;
    viewIvToH5.setOnClickListener(null);
    viewIvToH5 = null;
    viewTvBridge.setOnClickListener(null);
    viewTvBridge = null;
    viewBtnDrone.setOnClickListener(null);
    viewBtnDrone = null;
  }
}
