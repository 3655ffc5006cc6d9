package com.cyvonex.app.share.util;

public class ShareStrings {

    // 初始化........
    private ShareStrings() {
        // Throwing here also blocks instantiation through reflection on the private constructor.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    // 比较判断........

    /**
     * return true if CharSequence object null or length is 0.
     *
     * @param str target CharSequence
     * @return true if CharSequence object null or length is 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * return true if str is null or its length is 0 or it is made by space.
     * <p>
     * <pre>
     * blank("") = true;
     * blank(null) = true;
     * blank(" ") = true;
     * blank("  ") = true;
     * blank("a") = false;
     * blank("a ") = false;
     * blank(" a") = false;
     * blank("a b") = false;
     * </pre>
     *
     * @param str source String
     * @return if str is null or its length is 0 or it is made by space, return true, else return false
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null sensitive CharSequence comparison
     * <p>
     * equals(null, null) = true
     * equals(null, "abc") = false
     * equals("abc", null) = false
     * equals("abc", "abc") = true
     * equals("abc", "ABC") = false
     *
     * @param actual   the actual CharSequence
     * @param expected the expected CharSequence
     */
    public static boolean equals(CharSequence actual, CharSequence expected) {
        // Same reference, including both null, is equal without inspecting characters.
        if (actual == expected) {
            return true;
        }
        if (actual != null && expected != null) {
            int length = actual.length();
            // Different lengths can never match, so characters are only compared when lengths
            // agree.
            if (length != expected.length()) {
                return false;
            }
            if (actual instanceof String && expected instanceof String) {
                return actual.equals(expected);
            } else {
                // Mixed CharSequence types compare char by char, so a String and a StringBuilder
                // with the same characters are equal.
                for (int i = 0; i < length; i++) {
                    if (actual.charAt(i) != expected.charAt(i)) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * null sensitive string compare  ignoring case
     * <p>
     * <pre>
     * equals(null, null) = true
     * equals(null, &quot;abc&quot;) = false
     * equals(&quot;abc&quot;, null) = false
     * equals(&quot;abc&quot;, &quot;abc&quot;) = true
     * equals(&quot;abc&quot;, &quot;ABC&quot;) = true
     * </pre>
     *
     * @param actual   the actual String
     * @param expected the expected String
     * @return true if the Strings are equal, ignoring the case, or both null
     */
    public static boolean equalsIgnoreCase(String actual, String expected) {
        // Lengths are checked first so that regionMatches, which ignores case, covers the whole of
        // both strings.
        return actual == expected ||
                (actual != null && expected != null && actual.length() == expected.length() &&
                        actual.regionMatches(true, 0, expected, 0, expected.length()));
    }

    /**
     * the length of the CharSequence object or zero if it is null
     * <p>
     * <pre>
     * length(null) = 0;
     * length("") = 0;
     * length("123") = 3;
     * </pre>
     *
     * @param str target CharSequence
     * @return the length of CharSequence or zero if it is null
     */
    public static int length(CharSequence str) {
        // Null counts as length 0, which lets callers such as reverse accept null.
        return str == null ? 0 : str.length();
    }

    // 字符转换处理 ...................


    /**
     * the first character of the given string is capitalized
     * <p>
     * <pre>
     * capitalize(null) = null
     * capitalize("") = ""
     * capitalize(" ") = " "
     * capitalize("b") = "B"
     * capitalize("abcde") = "Abcde"
     * capitalize("123") = "123"
     * </pre>
     *
     * @param str source String
     * @return capitalized String
     */
    public static String capitalize(String str) {
        if (!isEmpty(str) && Character.isLowerCase(str.charAt(0))) {
            // Lower and upper case ASCII letters differ by 32, e.g. 'b' (98) becomes 'B' (66).
            return String.valueOf((char) (str.charAt(0) - 32)) + str.substring(1);
        }
        return str;
    }

    /**
     * the first character of the given string is uncapitalized
     * <p>
     * <pre>
     * uncapitalize(null) = null
     * uncapitalize("") = ""
     * uncapitalize(" ") = " "
     * uncapitalize("B") = "b"
     * uncapitalize("Abcde") = "abcde"
     * uncapitalize("123") = "123"
     * </pre>
     *
     * @param str source String
     * @return uncapitalized String
     */
    public static String decapitalize(String str) {
        if (!isEmpty(str) && Character.isUpperCase(str.charAt(0))) {
            // Adds 32 to move an ASCII capital to lower case, e.g. 'B' (66) becomes 'b' (98).
            return String.valueOf((char) (str.charAt(0) + 32)) + str.substring(1);
        }

        return str;
    }



    /**
     * 字符串反转
     */
    public static String reverse(String str) {
        int strLen = length(str);
        // Null, empty and one-character strings come back unchanged.
        if (strLen <= 1) {
            return str;
        }

        // Only the first half is swapped with its mirror; for length 5, halfLength is 2 and the
        // middle char stays put.
        int halfLength = strLen >> 1;
        char[] chars = str.toCharArray();
        for (int i = 0; i < halfLength; ++i) {
            char swap = chars[i];
            chars[i] = chars[strLen - i - 1];
            chars[strLen - i - 1] = swap;
        }
        return new String(chars);
    }

    // 区分处理 ...................

    /**
     * null string to empty string
     * <p>
     * <pre>
     * nullToEmpty(null) = &quot;&quot;;
     * nullToEmpty(&quot;&quot;) = &quot;&quot;;
     * nullToEmpty(&quot;aa&quot;) = &quot;aa&quot;;
     * </pre>
     *
     * @param str source string
     * @return if string is null, return "", else return source string
     */
    public static String nullToEmpty(String str) {
        // Non-null input is returned as the same instance.
        return (str == null ? "" : str);
    }


}
