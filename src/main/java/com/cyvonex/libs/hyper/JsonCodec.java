package com.cyvonex.libs.hyper;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Undoes the JSON string escaping of the values a page hands back through evaluateJavascript.
 */
public final class JsonCodec {
    public static final Unescaper UNESCAPE_JSON = new Unescaper();

    private JsonCodec() {
    }

    public static final class Unescaper {
        public String translate(CharSequence input) {
            return StringEscapeUtils.UNESCAPE_JSON.translate(input);
        }

        public String unescape(String input) {
            return translate(input);
        }
    }
}
