/*
 * Static helpers for building and immediately showing a plain message dialog, a two-button confirm
 * dialog and a borderless loading dialog. Each button handler does its own work first and then
 * reports the click through SensorsDataAutoTrackHelper. The loading dialog is returned to the
 * caller, who must dismiss it; the other dialogs are not returned.
 */
package com.cyvonex.app.framework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.app.framework.R;

@Deprecated
public final class AlertDialogUtils {

    /**
     * Shows a single-button dialog whose button only dismisses it.
     */
    public static void showMessageDialog(Context context, String message, String positiveButtonText) {
        new AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);
                }
            })
            .create()
            .show();
    }

    /**
     * The listener is dereferenced when the positive button is clicked, so it must be non-null;
     * the negative button only dismisses.
     */
    public static void showConfirmDialog(Context context, String message, String positiveButtonText, String negativeButtonText, final PositiveButtonOnClickListener listener) {
        new AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    listener.positiveButtonOnClick();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);

                }
            })
            .setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    SensorsDataAutoTrackHelper.trackDialog(dialogInterface,i);

                }
            })
            .create()
            .show();
    }

    /**
     * Defaults to a dialog that the back key cannot cancel.
     */
    public static Dialog showLoadingDialog(Context context) {
        return showLoadingDialog(context,false);
    }

    /**
     * Throws a RuntimeException for any context that is not an Activity, and returns null instead
     * of a dialog when the activity is finishing, so callers must null-check before dismissing.
     */
    public static Dialog showLoadingDialog(Context context,boolean cancelable) {
        if (!(context instanceof Activity)) {
            throw new RuntimeException("the context: " + context.toString() + " mast be a activity");
        }

        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return null;
        }
        Dialog lazyDialog = new Dialog(context);
        View lazyInflate = LayoutInflater.from(context).inflate(R.layout.lib_framework_layout_loading, null);

        lazyInflate.setVisibility(View.VISIBLE);
        // Removes the dimmed backdrop so the screen behind the spinner stays at normal brightness.
        lazyDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The window feature has to be requested before setContentView, which Android enforces, so
        // this order must stay.
        lazyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lazyDialog.setContentView(lazyInflate);
        // Touches outside never close the dialog; only the cancelable flag decides whether back
        // can.
        lazyDialog.setCanceledOnTouchOutside(false);
        lazyDialog.setCancelable(cancelable); // 是否可以取消dialog
        lazyDialog.show();
        return lazyDialog;
    }

    public interface PositiveButtonOnClickListener {
        void positiveButtonOnClick();
    }

    private AlertDialogUtils() {
    }

}
