/*
 * Reasons a payment is reported invalid, passed to PayResultCallback.onInvalid.
 */
package com.cyvonex.pay.constants;

public enum PayInvalidType {
    NOT_SUPPORT,
    INVALID_DATA,
    NOT_INSTALL,
    UNKNOWN
}
