/*
 * Groups the app's own push-related permission name strings as constants, so code refers to them
 * by field rather than by literal.
 */
package com.cyvonex.nezha;

/**
 * 项目中的权限管理
 */

public final class Permissions {
    public static final class PushPermissions {
        public static final String C2D_MESSAGE = "com.cyvonex.nezha.permission.C2D_MESSAGE"; // Google Push
        public static final String MIPUSH_RECEIVE = "com.cyvonex.nezha.permission.MIPUSH_RECEIVE"; // Xiaomi Push
    }
}
