/*
 * Looks up the five views of a VideoInteractView in its inflated layout and assigns them to the
 * annotated fields, then clears those fields again on unbind.
 */
package com.cyvonex.nezha.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvonex.nezha.R;

public class VideoInteractView_ViewBinding implements Unbinder {
  private VideoInteractView target;

  @UiThread
  public VideoInteractView_ViewBinding(VideoInteractView target) {
    // Uses the view itself as the lookup root, since its layout is inflated into it.
    this(target, target);
  }

  @UiThread
  public VideoInteractView_ViewBinding(VideoInteractView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has another type, naming the field in
    // the message. Binding therefore fails at once rather than leaving a null field.
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    target.ivVolume = Utils.findRequiredViewAsType(source, R.id.iv_volume, "field 'ivVolume'", ImageView.class);
    target.layoutSpec = Utils.findRequiredViewAsType(source, R.id.layout_spec, "field 'layoutSpec'", RelativeLayout.class);
    target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", RelativeLayout.class);
    target.ivEndAnim = Utils.findRequiredViewAsType(source, R.id.iv_EndAnim, "field 'ivEndAnim'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoInteractView target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveView = null;
    target.ivVolume = null;
    target.layoutSpec = null;
    target.layoutAction = null;
    target.ivEndAnim = null;
  }
}
