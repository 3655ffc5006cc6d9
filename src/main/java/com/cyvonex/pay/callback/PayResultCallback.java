/*
 * Receives one payment outcome: success, failure, cancellation, or invalid with a reason.
 */
package com.cyvonex.pay.callback;

import com.cyvonex.pay.constants.PayInvalidType;

public interface PayResultCallback {

    void onSuccess();

    void onFailed();

    void onCancel();

    void onInvalid(PayInvalidType payInvalidType);
}
