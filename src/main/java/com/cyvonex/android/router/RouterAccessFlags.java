/*
 * Holds the default access flag, a flag value at bit 28 and the access-control parameter key.
 */
package com.cyvonex.android.router;

public class RouterAccessFlags {

    final static int DEFAULT_ACCESS_FLAG = 1;
    public static final int OUTTERVISIT_FORBIDDEN = 1 << 28;

    final static String ACCESS_CONTROL_KEY = RouterConstants.ROUTER_PARAMS_PREFIX + "应用外部访问权限控制";
}
