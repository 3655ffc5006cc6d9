/*
 * Shows a full-image promotion dialog with a close button. It is built through createDialog, then
 * set up with chained setters that return the same instance. Tapping the image opens the bean's
 * URL in a browser and notifies the track listener's confirm callback. The close button notifies
 * its close callback. Both taps then dismiss the dialog.
 */
package com.cyvonex.nezha.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.CommonDialogBean;
import com.cyvonex.nezha.router.Router;

public class LightLessonDialog extends Dialog implements View.OnClickListener {

  private Activity activity;
  private CommonDialogBean dialogBean;
  private TrackListener trackListener;

  /**
   * The constructors are private, so createDialog is the only way to get an instance, always with
   * DialogStyle.
   */
  private LightLessonDialog(@NonNull Activity activity) {
    this(activity, R.style.DialogStyle);
  }

  private LightLessonDialog(Activity activity, int themeResId) {
    super(activity, themeResId);
    this.activity = activity;
    // The layout is built in the constructor, so lightImage already exists when setDialogBean
    // calls loadImage.
    initView();

  }

  public static LightLessonDialog createDialog(Activity activity) {
    return new LightLessonDialog(activity);
  }

  public LightLessonDialog setDialogBean(CommonDialogBean bean) {
    // A null bean is ignored and keeps any earlier bean and image.
    if (bean != null) {
      dialogBean = bean;
      loadImage();
    }
    return this;
  }

  public LightLessonDialog setTrackListener(TrackListener trackListener) {
    this.trackListener = trackListener;
    return this;
  }

  private void loadImage() {
    if (lightImage != null) {
      // The same default picture covers both the loading state and a failed load.
      Glide.with(activity)
          .load(dialogBean.getImg())
          .placeholder(R.mipmap.light_pop_detault)
          .error(R.mipmap.light_pop_detault)
          .into(lightImage);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  private ImageView lightImage;

  private void initView() {
    View view = LayoutInflater.from(activity).inflate(R.layout.dialog_light_course, null);
    lightImage = view.findViewById(R.id.iv_light);
    lightImage.setOnClickListener(this);
    view.findViewById(R.id.btn_close_light).setOnClickListener(this);
    setContentView(view);
  }

  @Override
  public void show() {
    super.show();
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Each branch dismisses the dialog after its callbacks, and the click is reported to analytics
    // for both ids.
    switch (v.getId()) {
      case R.id.iv_light:
        if (dialogBean != null) {
          Router.openBrowser(dialogBean.getUrl());
        }
        if (trackListener != null) {
          trackListener.confirmClick();
        }
        dismiss();
        break;
      case R.id.btn_close_light:
        if (trackListener != null) {
          trackListener.closeClick();
        }
        dismiss();
        break;
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public interface TrackListener {
    void confirmClick();

    void closeClick();
  }

}
