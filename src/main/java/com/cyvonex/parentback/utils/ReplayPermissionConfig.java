/*
 * Holds one public mutable static string, readable and writable process-wide.
 */
package com.cyvonex.parentback.utils;

public class ReplayPermissionConfig {
    public static String permissionTag;
}
