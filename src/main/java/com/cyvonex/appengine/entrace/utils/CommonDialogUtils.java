/*
 * Builds and shows one reusable dialog from a CommonDialogData. The first successful call inflates
 * the layout, wires the close, left and right buttons, and sizes the window. Later calls on the
 * same instance reuse that dialog, skip all of this setup, and read only data.isFullWindow. A
 * button click runs the callback from the data when one is set, and otherwise dismisses the dialog
 * through dismissLoadingDialog.
 */
package com.cyvonex.appengine.entrace.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvonex.appengine.entrace.R;
import com.cyvonex.appengine.entrace.bean.CommonDialogData;
import com.cyvonex.study.utils.OnClickAudioListener;

public class CommonDialogUtils {

    /**
     * Created lazily on the first build and kept for the life of this object; every button handler
     * and dismissLoadingDialog act on this one dialog.
     */
    private Dialog commonDialog;

    /**
     * Passes canShow as true and discards the returned dialog.
     */
    public void showCommonDialog(Context context, CommonDialogData data) {
        showCommonDialog(context, data, true);
    }

    /**
     * Returns null when the context is not an Activity, when that Activity is destroyed or
     * finishing, or when the dialog has no window; otherwise returns the dialog, shown only if
     * canShow is true.
     */
    public Dialog showCommonDialog(Context context, CommonDialogData data, boolean canShow) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity mActivity = ((Activity) context);
        if (mActivity.isDestroyed() || mActivity.isFinishing()) {
            return null;
        }

        if (commonDialog == null) {
            commonDialog = new Dialog(context, R.style.kitCommonDialogTheme);
            // Cancel behaviour is fixed from the data of the first build, and later calls cannot
            // change it.
            commonDialog.setCancelable(data.canCancel);
            commonDialog.setCanceledOnTouchOutside(data.canCancel);
            View decorView = View.inflate(context, R.layout.roomkit_common_dialogb, null);
            TextView btn_left = decorView.findViewById(R.id.dialog_left_btn);
            TextView btn_right = decorView.findViewById(R.id.dialog_right_btn);
            TextView tv_dialog_title = decorView.findViewById(R.id.dialog_title);
            TextView tv_dialog_desc = decorView.findViewById(R.id.dialog_common_desc);
            ImageView iv_title_hang = decorView.findViewById(R.id.dialog_common_img);
            ImageView iv_close = decorView.findViewById(R.id.dialog_close);
            iv_close.setVisibility(data.showClose ? View.VISIBLE : View.GONE);
            // Runs the supplied closeClick, passing the icon itself, and dismisses by default only
            // when none is given.
            iv_close.setOnClickListener(new OnClickAudioListener() {
                @Override
                public void click(View v) {
                    if (data.closeClick != null) {
                        data.closeClick.onClick(iv_close);
                    } else {
                        commonDialog.dismiss();
                    }
                }
            });

            // By default the title image is shown and the text title is INVISIBLE rather than
            // GONE, so it still takes up space; the big variant below swaps the two.
            iv_title_hang.setVisibility(View.VISIBLE);
            iv_title_hang.setImageResource(R.drawable.kit_dialog_smile_titleb);
            tv_dialog_title.setVisibility(View.INVISIBLE);

            // An empty or null left label removes the left button; the right button has no such
            // check and is always shown.
            if (TextUtils.isEmpty(data.left)) {
                btn_left.setVisibility(View.GONE);
            } else {
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setText(data.left);
                btn_left.setOnClickListener(new OnClickAudioListener() {
                    @Override
                    public void click(View v) {
                        if (data.leftClick != null) {
                            data.leftClick.onClick(v);
                        } else {
                            defaultClickLeftBtn(context, data);
                        }
                    }
                });
            }

            btn_right.setText(data.right);
            btn_right.setOnClickListener(new OnClickAudioListener() {
                @Override
                public void click(View v) {
                    if (data.rightClick != null) {
                        data.rightClick.onClick(v);
                    } else {
                        defaultClickRight(context, data);
                    }
                }
            });
            tv_dialog_desc.setText(data.content);
            tv_dialog_title.setText(data.title);
            commonDialog.setContentView(decorView);


            // Big dialogs size only the window from the big dimensions, while other dialogs also
            // resize the inflated root view to match.
            Resources resources = context.getResources();
            if (data.isBig) {
                Window dialogWindow = commonDialog.getWindow();
                if (dialogWindow == null) {
                    return null;
                }
                iv_title_hang.setVisibility(View.GONE);
                tv_dialog_title.setVisibility(View.VISIBLE);
                int dialog_width = resources.getDimensionPixelOffset(R.dimen.dialog_common_width_bigb);
                int dialog_height = resources.getDimensionPixelOffset(R.dimen.dialog_common_height_bigb);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.gravity = Gravity.CENTER;
                lp.width = dialog_width;
                lp.height = dialog_height;
                dialogWindow.setAttributes(lp);

            } else {
                int dialog_width;
                int dialog_height;

                // Image dialogs grow taller by the image height plus its margin. For example, a
                // base height of 200, an image of 80 and a margin of 20 give a window 300 tall,
                // and the width stays the same.
                if (data.type == CommonDialogData.DialogType.SHOW_IMG || data.type == CommonDialogData.DialogType.SHOW_IMG_CRY) {
                    dialog_width = resources.getDimensionPixelOffset(R.dimen.dialog_common_widthb);
                    dialog_height = resources.getDimensionPixelOffset(R.dimen.dialog_common_heightb)
                            + resources.getDimensionPixelOffset(R.dimen.dialog_common_img_heightb)
                            + resources.getDimensionPixelOffset(R.dimen.dialog_common_img_marginb);
                } else {
                    dialog_width = resources.getDimensionPixelOffset(R.dimen.dialog_common_widthb);
                    dialog_height = resources.getDimensionPixelOffset(R.dimen.dialog_common_heightb);
                }

                Window dialogWindow = commonDialog.getWindow();
                if (dialogWindow == null) {
                    return null;
                }
                // The same size goes to the root view's layout params and to the window
                // attributes, so the content and its window agree.
                ViewGroup.LayoutParams params = decorView.getLayoutParams();
                params.width = dialog_width;
                params.height = dialog_height;
                decorView.requestLayout();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.gravity = Gravity.CENTER;
                lp.width = dialog_width;
                lp.height = dialog_height;
                dialogWindow.setAttributes(lp);

            }


        }

        // Checked again because a reused dialog reaches this point without passing through the
        // build block.
        if (commonDialog.getWindow() == null) {
            return null;
        }
        if (canShow) {
            // The full-screen setup runs before show, because it installs the show listener and
            // sets the focus flag that the show relies on.
            if (data.isFullWindow) {
                KitDialogFullScreenUtilsb.setWindow(commonDialog);
            }
            commonDialog.show();
        }
        return commonDialog;
    }

    /**
     * The default left and right actions both just dismiss the dialog; the context and data
     * arguments are not used.
     */
    public void defaultClickLeftBtn(Context context, CommonDialogData data) {
        dismissLoadingDialog();
    }

    public void defaultClickRight(Context context, CommonDialogData data) {
        dismissLoadingDialog();
    }

    /**
     * Does nothing when no dialog has been built yet or when it is not showing; the dialog object
     * is kept for reuse.
     */
    public void dismissLoadingDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }


}
