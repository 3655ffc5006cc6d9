/*
 * Dialog showing one centered orange TextView. Build it with create, fill it with setCoinData,
 * then call show. show dismisses it after SHOW_MILLIS unless it is already closed, and calling
 * show before setCoinData shows empty text.
 */
package com.cyvonex.nezha.course;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows the coins just earned over the total for a moment ("+5", then the new total).
 */
public class CoinAddDialog extends Dialog {

    private static final long SHOW_MILLIS = 2000;

    private final TextView textView;
    private int before;
    private int delta;
    private boolean isLimit;

    private CoinAddDialog(Activity activity) {
        super(activity);
        textView = new TextView(activity);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor("#FFB400"));
        textView.setTextSize(24);
        setContentView(textView);
    }

    public static CoinAddDialog create(Activity activity) {
        return new CoinAddDialog(activity);
    }

    public CoinAddDialog setCoinData(int before, int delta, boolean isLimit) {
        this.before = before;
        this.delta = delta;
        this.isLimit = isLimit;
        // With before 10 and delta 5 the text is "+5" over "15". With delta -3 it is "-3" over
        // "7", because the minus comes from the number itself. With delta 0 no plus sign is added.
        String text = (delta > 0 ? "+" : "") + delta + "\n" + (before + delta);
        if (isLimit) {
            text += "\n本课金币获取数量已达上限";
        }
        textView.setText(text);
        return this;
    }

    @Override
    public void show() {
        super.show();
        // new Handler() binds to the calling thread's looper, so show must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MILLIS);
    }
}
