/*
 * Shows a bare, undimmed loading dialog over an Activity and returns it so the caller can dismiss
 * it later.
 */
package com.cyvonex.app.uicomponents.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvonex.app.uicomponents.R;

/**
 * 小雨点加载框
 */
public class LoadingDialog {
    public static Dialog showLoading(Context context) {
        return showCancelableLoading(context, false);
    }

    public static Dialog showCancelableLoading(Context context, boolean canceled) {
        // Any context that is not an Activity fails at once with a RuntimeException.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("the context: " + context.toString() + " mast be a activity");
        }
        // Returns null instead of showing over a finishing Activity, so callers must handle a null
        // result.
        if(((Activity) context).isFinishing()) {
            return null;
        }
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.lib_ui_components_layout_loading, null);
        view.setVisibility(View.VISIBLE);
        // Clearing the dim leaves the screen behind at full brightness, and the title feature is
        // requested before setContentView, as the platform requires.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Touching outside never cancels; this flag controls only back-key cancel, and showLoading
        // passes false.
        dialog.setCancelable(canceled);
        dialog.show();
        return dialog;
    }
}
