// Stand-in for the Ping++ SDK: createPayment opens the stand-in PaymentActivity, which answers unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 10001;

    public static boolean cmbEnvTest = false;
    public static String cmbEnvTestUrl = null;
    public static CmbPayMethod cmbPayMethod = CmbPayMethod.APP_OR_H5;

    public enum CmbPayMethod {
        APP_ONLY(1), H5_ONLY(2), APP_OR_H5(3);

        public final int method;

        CmbPayMethod(int method) {
            this.method = method;
        }
    }

    public static void createPayment(Activity activity, String data) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, data);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
