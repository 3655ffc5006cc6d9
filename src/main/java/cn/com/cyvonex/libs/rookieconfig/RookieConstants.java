/*
 * Shared constants for the config and channel code, plus lafEnvironment, a mutable static set from
 * the build type while RookieConfig is constructed.
 */
package cn.com.cyvonex.libs.rookieconfig;

public class RookieConstants {
    /**
     * validateBuilder uses this as the ACCS bind tag when the builder gives none.
     */
    final static String defaultChannel = "vk_Android_default_channel";
    /**
     * Stays "laf_dev" until setLafEnvironment runs, and is public and writable from anywhere.
     */
    public static String lafEnvironment = "laf_dev";

    static final String orangeService = "orange";
    static final String orangeAccsServiceClass = "com.taobao.orange.accssupport.OrangeAccsService";
    /**
     * rookie custom config key
     */
    public static final String CUSTOM_CONFIG_KEY = "rookie_custom_config_key";
    public static final int HTTP_CODE_TIME_OUT = 10000;
    public static final String ORANGE_SERVICE_ID = "orange";
    public static final String BUSINESS_ID_API_GATEWAY = "API_GATEWAY";

    public static final String EMAS_EVENT_BIND_APP = "bindapp";
    public static final String EMAS_EVENT_BIND_SERVICE = "bindService";
    public static final String EMAS_EVENT_BIND_USER = "binduser";
    public static final String EMAS_EVENT_UNBIND_USER = "unbinduser";
    public static final String EMAS_EVENT_RECE_MSG = "receMsg";
    public static final String EMAS_EVENT_SEND_MSG = "sendMsg";
    public static final String EMAS_EVENT_CONNECTED = "connected";
    public static final String EMAS_EVENT_DISCONNECTED = "disconnected";
    public static final String LONG_CHAIN_HEADER_KEY = "long_chain";
    /**
     * Evaluates to "long_chain:true".
     */
    public static final String LONG_CHAIN_HEADER = LONG_CHAIN_HEADER_KEY + ":true";

    /**
     * Maps build types 0 to 3 to the test, dev, pre and prod values; any other value leaves the
     * current one, e.g. 7 keeps "laf_dev" on a first call.
     */
    static void setLafEnvironment(int buildType) {
        switch (buildType) {
            case RookieConfig.BUILD_TYPE_TEST:
                lafEnvironment = "laf_test";
                break;
            case RookieConfig.BUILD_TYPE_DEV:
                lafEnvironment = "laf_dev";
                break;
            case RookieConfig.BUILD_TYPE_PRE:
                lafEnvironment = "laf_pre";
                break;
            case RookieConfig.BUILD_TYPE_RELEASE:
                lafEnvironment = "laf_prod";
                break;
        }
    }
}
