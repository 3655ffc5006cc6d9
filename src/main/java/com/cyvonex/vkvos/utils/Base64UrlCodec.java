/*
 * Converts bytes to and from the URL-safe Base64 alphabet by wrapping the standard Base64Utils
 * codec with a character translation. encode swaps '+' for '-' and '/' for '_' and strips trailing
 * '='. decode restores the padding and reverses the swap before decoding. The string variants add
 * a UTF-8 conversion on top, and instances keep no state.
 */
package com.cyvonex.vkvos.utils;

import com.tencent.qcloud.core.util.Base64Utils;

import java.nio.charset.Charset;

/**
 * url 中部分特殊字符替换为可识别字符
 *  由于标准的Base64编码后可能出现字符'+'和'/'，在URL中就不能直接作为参数，
 *  所以 '+' 替换为 '-'，'/' 替换为 '_'，并去掉末尾的 '='
 */
public class Base64UrlCodec {
    private static final Charset US_ASCII = Charset.forName("US-ASCII");



    private static final Charset UTF8 = Charset.forName("UTF-8");


    /**
     * base64
     * @param data 原始数据
     * @return 通过 Base64保存
     */
    public String encode(byte[] data) {
        // Base64 output is pure ASCII, so US-ASCII bytes map one to one onto its characters.
        byte[] base64data = Base64Utils.encode(data).getBytes(US_ASCII);


        // 将部分字符转换为 url 支持的字符串
        byte[] output = removePadding(base64data);
        // The swap runs after padding removal and replaces characters in place, so the length does
        // not change.
        for (int i = 0; i < output.length; i++) {
            if (output[i] == '+') {
                output[i] = '-';
            } else if (output[i] == '/') {
                output[i] = '_';
            }
        }

        return new String(output, US_ASCII);
    }


    /**
     * @param string 原始字符串
     * @return 返回编码后的 字符串
     */
    public String encodeString(String string) {

        byte[] data = string.getBytes(UTF8);
        return encode(data);
    }

    /**
     * 对base64进行去 '=' 操作
     */
    public byte[] removePadding(byte[] input) {
        int index = input.length - 1;

        int count = 0;

        //找到 '=' 的个数
        while (index > 0 && input[index] == '=') {
            // The loop stops at index 0, so the first byte is never counted as padding even if it
            // is '='.
            index--;
            count++;
        }
        //没有的话 直接返回
        if (count <= 0) {
            return input;
        }
        // Example: 12 bytes ending in "==" give a count of 2 and a 10-byte copy.
        byte[] copy = new byte[input.length - count];
        System.arraycopy(input, 0, copy, 0, input.length - count);

        return copy;

    }

    /**
     * 对url编码的字符进行解码
     * @return 返回解码的转换数据
     */
    public byte[] decode(String baseData) {

        // '-'  '_'  填充的 '+'  '/' 的字符串数据进行解码

        // 1 Ensure that the length of the string is a multiple of 4
        char[] output = ensurePadding(baseData.toCharArray());

        // 2 - _   +  /
        for (int i = 0; i < output.length; i++) {
            // '-' and '_' map back to '+' and '/', the inverse of encode; the '=' added above is
            // left untouched.
            if (output[i] == '-') {
                output[i] = '+';
            } else if (output[i] == '_') {
                output[i] = '/';
            }
        }
        return Base64Utils.decode(new String(output));
    }

    public String decodeString(String baseData) {

        byte[] data = decode(baseData);
        String string = new String(data, UTF8);
        return string;
    }

    public char[] ensurePadding(char[] data) {
        // Compute the expected number of padding characters
        // 计算需要补全的 '=' 位数
        int padding = 0;

        // A length of 4k+2 lacks two '=' and 4k+3 lacks one, so 6 chars become 8 and 7 become 8;
        // 4k+1 cannot come from encode and is passed through unchanged.
        switch (data.length % 4) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                padding = 2;
                break;
            case 3:
                padding = 1;
                break;
        }
        // 生成 填充的 数据
        if (padding > 0) {
            char[] padded = new char[data.length + padding];
            System.arraycopy(data, 0, padded, 0, data.length);
            for (int i = 0; i < padding; i++) {
                padded[data.length + i] = '=';
            }
            data = padded;
        }
        return data;
    }

}
