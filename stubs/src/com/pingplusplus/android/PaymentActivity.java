// Stand-in for the Ping++ SDK: the payment screen; no billing service here, so every charge comes back unpaid ("fail").
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    public int payState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PingppLog.d("charge: " + getIntent().getStringExtra(EXTRA_CHARGE));
        // Finishes before any payment channel runs, so every caller reads pay_result "fail", where
        // the Ping++ screen first passes the charge to the chosen channel.
        finish("fail", "unpaid", "no billing service");
    }

    public void finish(String payResult) {
        finish(payResult, "", "");
    }

    public void finish(String payResult, String errorMsg) {
        finish(payResult, errorMsg, "");
    }

    public void finish(String payResult, String errorMsg, String extraMsg) {
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", errorMsg);
        data.putExtra("extra_msg", extraMsg);
        setResult(RESULT_OK, data);
        finish();
    }

    public void finish(boolean isSuccess, String msg, int code) {
        finish(isSuccess ? "success" : "fail", msg, String.valueOf(code));
    }
}
