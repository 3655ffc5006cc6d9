/*
 * Strings that WxRespHandler maps BaseResp error codes onto before sending one to the comm
 * listeners; an error code it does not list becomes RESP_UNKNOWN.
 */
package com.cyvonex.app.wx.constant;

public class WxRespCode {
    public static final String RESP_OK = "ok";
    public static final String RESP_COMM = "comm";
    public static final String RESP_USER_CANCEL = "user_cancel";
    public static final String RESP_SENT_FAILED = "sent_failed";
    public static final String RESP_AUTH_DENIED = "auth_denied";
    public static final String RESP_NOT_SUPPORT = "not_support";
    public static final String RESP_BAN = "ban";
    public static final String RESP_UNKNOWN = "unknown";
}
