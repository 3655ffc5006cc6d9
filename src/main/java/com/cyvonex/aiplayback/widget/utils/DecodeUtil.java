/*
 * Percent-decodes a URL with Uri.decode, so "a%20b" becomes "a b"; a null input returns null.
 */
package com.cyvonex.aiplayback.widget.utils;

import android.net.Uri;

/**
 * Decodes the URL the router hands over.
 */
public class DecodeUtil {
    public static String decode(String url) {
        if (url == null) return null;
        return Uri.decode(url);
    }
}
