/*
 * Holds one compile-time constant flag, DEBUG, which is fixed at false.
 */
package com.cyvonex.app.identy.config;

public class IdentityConfig {
    public static final boolean DEBUG = false;
}
