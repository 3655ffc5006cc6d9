/*
 * Final class that cannot be instantiated, because its only member is a private constructor.
 */
package com.cyvonex.app.util;

public final class AppUtils {

    private AppUtils() {

    }

}
