/*
 * Turns a postcard's extras back into query parameters on a URI; the degrade service uses it to
 * rebuild the lost route.
 */
package com.cyvonex.android.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

/**
 * Uri工具类
 */

public class RouterUriUtils {
    /**
     * bundle 内容转 path
     */
    public static Uri appendBundleToUri(Bundle result, Uri originValue) {
        if (result == null || originValue == null) {
            return originValue;
        }
        Uri.Builder finalUri = originValue.buildUpon();
        Set<String> keys = result.keySet();
        for (String key : keys) {
            // Skips the stored original-URI extra, the external-access flag and null values. Other
            // values are appended as their toString text, after any query already on the URI.
            if (TextUtils.equals(key, "NTeRQWvye18AkPd6G")) {
                continue;
            }
            if (TextUtils.equals(key, RouterConstants.FLAG_EXTERNAL_ACCESS)) {
                // 特有的外部访问标记不添加
                continue;
            }
            Object value = result.get(key);
            if (value == null) {
                continue;
            }
            finalUri.appendQueryParameter(key, value.toString());
        }
        return finalUri.build();
    }
}
