/*
 * Lists the two payment channels PayManager accepts: WeChat and Alipay.
 */
package com.cyvonex.pay.constants;

public enum PayChannel {
    WECHAT,
    ALIPAY
}
