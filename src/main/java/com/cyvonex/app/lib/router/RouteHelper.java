/*
 * Final class with only a private constructor, so it cannot be instantiated.
 */
package com.cyvonex.app.lib.router;

public final class RouteHelper {
    private RouteHelper() {
    }
}
