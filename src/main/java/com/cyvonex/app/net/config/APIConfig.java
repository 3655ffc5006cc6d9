/*
 * Holds public static mutable strings, so every reader sees whatever value was last assigned. The
 * two suffix fields hold domain endings, one for release and one marked debug. The other fields
 * are full base urls, each with a "Back" variant for some hosts.
 */
package com.cyvonex.app.net.config;

/**
 * Base urls of the parent-app servers; the host managers' initDebug calls replace them.
 */
public class APIConfig {
    public static String sHost = "https://m.parent-app.example";
    public static String sHostSuffix = ".parent-app.example";
    public static String sHostSuffixDebug = ".parent-app-test.example";
    public static String sParentAppHost = "https://parent-app.example";
    public static String sParentAppBackHost = "https://parent-app-fast.example";
    public static String sParentRestHost = "https://api-student-classroom.example";
    public static String sParentRestBackHost = "https://api-student-classroom-alt.example";
    public static String sMsHost = "https://gossip.example";
}
