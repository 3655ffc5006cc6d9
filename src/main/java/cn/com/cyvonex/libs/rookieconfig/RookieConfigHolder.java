/*
 * Keeps one process-wide RookieConfig for code such as RookieLog; it is null until setInstance is
 * called.
 */
package cn.com.cyvonex.libs.rookieconfig;

public class RookieConfigHolder {
    private static RookieConfig instance;

    public static RookieConfig getInstance() {
        return instance;
    }

    public static void setInstance(RookieConfig rookieConfig) {
        RookieConfigHolder.instance = rookieConfig;
    }
}
