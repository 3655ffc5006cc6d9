/*
 * Computes MD5 digests of strings and formats them as hex text. md5 uses UTF-8 and uppercase, and
 * md5Encode lets the caller choose the charset and the letter case.
 */
package com.cyvonex.nezha.utils;

import java.security.MessageDigest;

public class Md5Utils {

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b",
            "c", "d", "e", "f"};

    public static String md5(String origin) {
        /* md5 utf-8 大写 */
        return md5Encode(origin, "utf-8", true);
    }

    public static String md5Encode(String origin, String charsetName, boolean isUpperCase) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(resultString.getBytes(charsetName));
            resultString = bytesToHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an exception is thrown before bytesToHex runs, resultString is not a hash at this
        // point.
        return isUpperCase ? resultString.toUpperCase() : resultString;
    }

    /**
     * 转换字节数组为16进制字符串
     *
     * @param bytes
     * @return
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aB : bytes) {
            sb.append(byteToHex(aB));
        }
        return sb.toString();
    }

    /**
     * 转换byte到16进制
     *
     * @param b
     * @return
     */
    private static String byteToHex(byte b) {
        int n = b;
        if (n < 0) {
            // Maps a signed byte to the range 0 to 255; for example -1 becomes 255, which gives d1
            // = 15 and d2 = 15, so "ff".
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }
}
