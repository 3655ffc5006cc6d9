/*
 * Shows a loading dialog with an animated drawable loaded through Fresco and an optional message,
 * holding at most one dialog per instance. The flag overloads store their arguments in fields and
 * then call the listener overload, which reads and resets those fields before building the dialog.
 * Any dialog already showing is dismissed before a new one is created. The show methods return
 * null whenever the activity is finishing or destroyed, the window is missing, or show() throws.
 */
package com.cyvonex.study.baseelement.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.cyvonex.baseappfk.sensor.SensorAnalytics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.cyvonex.study.baseelement.R;
import com.cyvonex.study.utils.ApplicationHelper;
import com.cyvonex.study.utils.DialogFullScreenUtils;
import com.cyvonex.appengine.utils.ScreenUtils;

public class LoadingDialogUtils {

    /**
     * The dialog from the latest show call that got past the first activity check. It is replaced
     * on each such call and read by dismissLoadingDialog and getInstance.
     */
    private Dialog loadingDialog;
    /**
     * These flags are fields that each show call reads and then resets to their defaults, so values
     * set by one show call do not carry into later calls on the same instance.
     */
    private boolean mIsCancel = true;
    private boolean mBackFinish = false;
    private String mMsg;
    private SimpleDraweeView baseProgressView;
    private TextView baseProgressMsg;

    /**
     * 显示等待动画
     */
    public final Dialog showLoadingDialog(Activity activity, boolean isCancel) {
        mIsCancel = isCancel;
        return showLoadingDialog(activity, null);
    }

    /**
     * 显示等待动画
     */
    public final Dialog showLoadingDialog(Activity activity, boolean isCancel, boolean isBackFinish) {
        mIsCancel = isCancel;
        mBackFinish = isBackFinish;
        return showLoadingDialog(activity, null);
    }

    /**
     * 显示等待动画
     */
    public final Dialog showLoadingDialog(Activity activity, boolean isCancel, boolean isBackFinish, String msg) {
        mIsCancel = isCancel;
        mBackFinish = isBackFinish;
        mMsg = msg;
        return showLoadingDialog(activity, null);
    }

    /**
     * 显示等待动画
     */
    public Dialog showLoadingDialog(Activity activity, DialogInterface.OnCancelListener onCancelListeners) {
        // The flags are copied and reset before the activity check, so even a call that returns
        // null early consumes them.
        boolean isCancel = mIsCancel;
        boolean backFinish = mBackFinish;
        String msg = mMsg;
        mIsCancel = true;
        mBackFinish = false;
        mMsg = null;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        // Dismissing first makes sure that repeated calls on the same instance never leave two
        // loading dialogs on screen.
        dismissLoadingDialog();
        loadingDialog = new Dialog(activity, R.style.CommonDialogTheme);
        // Back always cancels the dialog; the cancel flag only decides whether an outside touch
        // cancels it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(isCancel);
        loadingDialog.setOnCancelListener(onCancelListeners);
        if (backFinish) {
            loadingDialog.setOnKeyListener((dialog, keyCode, event) -> {
                // Reacts only to the first, non-repeated back key release; it closes the dialog
                // and finishes the host activity. Returning false lets the dialog's default key
                // handling run as well.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    activity.finish();
                }
                return false;
            });
        }

        // Builds a Fresco "res" scheme URI from the drawable's resource id, so the bundled
        // resource is loaded through the image pipeline.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(R.drawable.base_common_progress))
                .build();
        View baseLoadingView = LayoutInflater.from(activity).inflate(R.layout.base_loading, null);
        baseProgressView = (SimpleDraweeView) baseLoadingView.findViewById(R.id.iv_base_loading);
        baseProgressMsg = (TextView) baseLoadingView.findViewById(R.id.tv_base_loading);

        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

            }

            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                // The view is resized to 216 × 216 dp only after the final image arrives with its
                // info; a null info leaves the size from the layout.
                if (imageInfo == null) {
                    return;
                }

                baseProgressView.getLayoutParams().width = ScreenUtils.dip2px(ApplicationHelper.getmAppContext(),216);
                baseProgressView.getLayoutParams().height = ScreenUtils.dip2px(ApplicationHelper.getmAppContext(),216);
                baseProgressView.requestLayout();


            }

            @Override
            public void onFailure(String id, Throwable throwable) {
            }
        };


        // Autoplay starts an animated drawable as soon as it is loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(listener).setAutoPlayAnimations(true).build();

        baseProgressView.setController(controller);
        // Both a null and an empty message hide the text view.
        if (TextUtils.isEmpty(msg)){
            baseProgressMsg.setVisibility(View.GONE);
        }else{
            baseProgressMsg.setVisibility(View.VISIBLE);
            baseProgressMsg.setText(msg);
        }
        loadingDialog.setContentView(baseLoadingView);
        if (onCancelListeners != null)
            loadingDialog.setOnCancelListener(onCancelListeners);

        Window dialogWindow = loadingDialog.getWindow();
        if (dialogWindow == null) {
            // The dialog has already been stored in the field at this point, so
            // dismissLoadingDialog and getInstance still see it even though it was never shown.
            return null;
        }
        DialogFullScreenUtils.setWindow(loadingDialog);

        // The activity state is checked again right before show, after the layout and window
        // setup.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        try {
            loadingDialog.show();
        } catch (Exception e) {
            // The exception text is passed to SensorAnalytics.trackElementClick, and null is
            // returned so the caller knows nothing is showing.
            SensorAnalytics.trackElementClick("show_dialog_exception:", e.toString());
            return null;
        }

        return loadingDialog;
    }

    /**
     * 关闭等待动画
     */
    public final void dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is not showing; the field keeps its reference
        // either way.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public Dialog getInstance() {
        // May return null before the first show, or a dialog that has already been dismissed.
        return loadingDialog;
    }

}
