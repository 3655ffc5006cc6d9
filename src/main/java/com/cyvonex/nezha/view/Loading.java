/*
 * Shows a transparent loading dialog that does not dim the screen, with factories that either
 * create it or create and show it. An optional listener hears the back key before the dialog's
 * default back handling runs.
 */
package com.cyvonex.nezha.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import com.cyvonex.nezha.R;

public class Loading extends Dialog {

  public OnBackPressListener onBackPressListener;

  public static Loading showWithListener(Activity context, OnBackPressListener listener) {
    Loading loading = new Loading(context);
    loading.show();
    // In this factory the listener is attached after show(), unlike createWithListener, which
    // attaches it before any showing.
    loading.onBackPressListener = listener;
    return loading;
  }

  @Override
  public void show() {
    super.show();
  }

  public static Loading createWithListener(Activity context, OnBackPressListener listener) {
    Loading loading = new Loading(context);
    loading.onBackPressListener = listener;
    return loading;
  }

  public static Loading create(Activity context) {
    return new Loading(context);
  }

  public static Loading createAndShow(Activity context) {
    Loading loading = new Loading(context);
    loading.show();
    return loading;
  }

  public Loading(Activity context) {
    this(context, R.style.DialogStyle);
  }

  public Loading(Activity context, int themeResId) {
    super(context, themeResId);
    initWindow();
  }

  /**
   * Runs from the constructor: a transparent window background and a dimAmount of 0 leave only the
   * layout's own content over the activity.
   */
  private void initWindow() {
    setContentView(R.layout.loading_layout);
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.dimAmount = 0f;
    getWindow().setAttributes(params);
  }

  @Override
  public void onBackPressed() {
    // The listener is told first, then the default handling runs, which cancels the dialog when it
    // is cancelable.
    if (onBackPressListener != null) {
      onBackPressListener.onBackPress();
    }
    super.onBackPressed();
  }

  public interface OnBackPressListener {
    void onBackPress();
  }
}
