/*
 * Assigns IndexFragment's five bound view fields from an inflated view and clears them again on
 * unbind. The constructor looks up each id in source and writes the matching package-private field
 * of target. unbind nulls those fields and drops target, so a second call fails.
 */
package com.cyvonex.nezha.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.nezha.R;

import pl.droidsonroids.gif.GifImageView;

public class IndexFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are cleared.
   */
  private IndexFragment target;

  @UiThread
  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    // Throws when the id is absent or the view has another type; the quoted text names the field
    // in that message.
    target.hyperView = Utils.findRequiredViewAsType(source, R.id.hyperView, "field 'hyperView'", HyperWebView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", TextView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layout_loading_index, "field 'layoutLoading'", RelativeLayout.class);
    target.giv_load = Utils.findRequiredViewAsType(source, R.id.iv_load, "field 'giv_load'", GifImageView.class);
    target.btnReload = Utils.findRequiredViewAsType(source, R.id.btn_reload, "field 'btnReload'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // Calling unbind twice throws, so each bind must be paired with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hyperView = null;
    target.tvProgress = null;
    target.layoutLoading = null;
    target.giv_load = null;
    target.btnReload = null;
  }
}
