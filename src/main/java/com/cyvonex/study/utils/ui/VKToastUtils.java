/*
 * Shows a centered toast with a custom layout and cancels it 2.5 seconds after it is shown. Each
 * toast call builds a fresh instance with its own Toast and handler, so a new toast does not
 * cancel an earlier one.
 */
package com.cyvonex.study.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonex.study.utils.module_study_utils.R;

public class VKToastUtils {

    private static final int TOAST_TIME = 2500;
    private static final int TOAST_CALCEL = 100;
    private Toast mToast;

    /**
     * new Handler() binds to the calling thread's Looper, so toast must be called from a thread
     * that has one, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TOAST_CALCEL) {
                if (mToast != null) {
                    mToast.cancel();
                    handler.removeMessages(TOAST_CALCEL);
                }
            }
            super.handleMessage(msg);
        }
    };

    private Toast initView(Context context, String mes) {
        mToast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_common_toast, null);
        TextView message = view.findViewById(R.id.common_toast_msg);
        message.setText(mes);
        mToast.setView(view);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
        // The delayed message cancels this toast 2500 ms after show.
        handler.sendEmptyMessageDelayed(TOAST_CALCEL, TOAST_TIME);
        return mToast;
    }

    public static void toast(Context contex, String mes) {
        new VKToastUtils().initView(contex, mes);
    }

    public static void toast(Context context, int resId) {
        // The string resource is resolved first; an unknown id makes getString throw.
        new VKToastUtils().initView(context, context.getString(resId));
    }
}
