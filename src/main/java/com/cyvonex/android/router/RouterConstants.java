/*
 * Holds the prefix, scheme, divider and default domain strings that the router uses to build and
 * check URIs.
 */
package com.cyvonex.android.router;

public class RouterConstants {

    /**
     * ROUTER_PATH_PREFIX, DEFAULT_DOMAIN, PARAMS_PREFIX and FLAG_EXTERNAL_ACCESS are all built
     * from this value.
     */
    final static String ROUTER_PARAMS_PREFIX = "__router__";
    final static String ROUTER_PATH_PREFIX = "/" + ROUTER_PARAMS_PREFIX;

    // 路由 scheme
    public static final String DEFAULT_SCHEME = "learnapp";
    // 路由 scheme 后缀分割线
    public static final String SCHEME_DIVIDER = "://";
    // 点分隔符
    public static final String DOT = ".";
    // 存在于容器内其他组件的前置默认路由域名
    public static final String DEFAULT_DOMAIN = ROUTER_PARAMS_PREFIX + "group";

    // internal 样式 参数前缀
    public static final String PARAMS_PREFIX = ROUTER_PARAMS_PREFIX;


    public static final String FLAG_EXTERNAL_ACCESS = ROUTER_PARAMS_PREFIX + "external_access";

    public static final String IS_EXTERNAL_ACCESS = "true";
}
