// Stand-in for the Paymax SDK: told the payment's result.
package com.swwx.paymax;

public interface PaymaxCallback {
    void onPayFinished(PayResult result);
}
