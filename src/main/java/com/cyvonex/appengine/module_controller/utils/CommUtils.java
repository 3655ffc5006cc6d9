/*
 * Regex helper that returns true only when the whole string matches the pattern, and false for
 * null input or an invalid pattern.
 */
package com.cyvonex.appengine.module_controller.utils;

import java.util.regex.Pattern;

class CommUtils {

    public static boolean matchRegx(String pattern, String dataStr) {
        if (pattern==null || dataStr == null) {
            return false;
        }
        boolean isMatch = false;
        try {
            isMatch = Pattern.compile(pattern).matcher(dataStr).matches();
        } catch (Exception e) {
            return false;
        }
        return isMatch ? true : false;
    }


}
