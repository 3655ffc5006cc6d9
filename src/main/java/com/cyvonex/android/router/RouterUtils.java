/*
 * Declares no members, and its private constructor blocks instantiation.
 */
package com.cyvonex.android.router;

/**
 * 工具类
 */
final class RouterUtils {

    private RouterUtils() {

    }

}
