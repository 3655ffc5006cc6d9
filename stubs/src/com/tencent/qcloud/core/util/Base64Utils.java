// Stand-in for Tencent QCloud core (Base64Utils): plain Base64 through java.util.Base64.
package com.tencent.qcloud.core.util;

public class Base64Utils {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
