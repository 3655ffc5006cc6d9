/*
 * Turns text into a fixed-length digest string: the 16 digest bytes each become two hex digits, 32
 * characters in all.
 */
package com.cyvonex.app.utils.crypto;

import java.security.MessageDigest;

public class CryptoUtils {

    /**
     * The MD5 of the UTF-8 text as lower-case hex; empty for empty text or when MD5 is missing.
     */
    public static String encode(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the signed byte non-negative first, so -1 prints as "ff"
                // rather than a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
