package com.cyvonex.app.utils.string;

public class StringUtils {
  /**
   * Throwing here also blocks instantiation through reflection.
   */
  private StringUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  /**
   * Return whether the string is null or 0-length.
   *
   * @param s The string.
   * @return {@code true}: yes<br>{@code false}: no
   */
  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  /**
   * Return whether the string is null or whitespace.
   *
   * @param s The string.
   * @return {@code true}: yes<br>{@code false}: no
   */
  public static boolean isBlank(String s) {
    // trim() strips only chars up to U+0020, so other Unicode spaces count as content.
    return (s == null || s.trim().length() == 0);
  }

  /**
   * Return whether the string is equal to other.
   *
   * @param a The string A.
   * @param b The string B.
   * @return {@code true}: yes<br>{@code false}: no
   */
  public static boolean isEqual(CharSequence a, CharSequence b) {
    // The same reference, including both null, counts as equal.
    if (a == b) return true;
    int length;
    if (a != null && b != null && (length = a.length()) == b.length()) {
      // Two Strings use equals; other CharSequences are compared char by char, so a StringBuilder
      // equals a String holding the same chars.
      if (a instanceof String && b instanceof String) {
        return a.equals(b);
      } else {
        for (int i = 0; i < length; i++) {
          if (a.charAt(i) != b.charAt(i)) return false;
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Return whether the string is equal to other, ignoring case considerations.
   *
   * @param a The string A.
   * @param b The string B.
   * @return {@code true}: yes<br>{@code false}: no
   */
  public static boolean isEqualIgnoreCase(String a, String b) {
    // Equal lengths first, so regionMatches covers the whole string; case is ignored per char.
    return a == b
            || (a != null && b != null && a.length() == b.length() && a.regionMatches(true, 0, b, 0, b.length()));
  }

  /**
   * Return the length of the specified CharSequence, or 0 if it is null.
   *
   * @param s The specified CharSequence.
   * @return the length, or 0 for null
   */
  public static int length(CharSequence s) {
    return s == null ? 0 : s.length();
  }

  /**
   * Capitalize the first character for the specified string.
   *
   * @param s The specified string.
   * @return the specified string with the first character capitalized
   */
  public static String capitalize(String s) {
    if (isEmpty(s) || !Character.isLowerCase(s.charAt(0))) return s;
    // Subtracting 32 maps ASCII lowercase to uppercase, e.g. 'a' (97) becomes 'A' (65).
    return (char) (s.charAt(0) - 32) + s.substring(1);
  }

  /**
   * Decapitalize the first character for the specified string.
   *
   * @param s The specified string.
   * @return the specified string with the first character decapitalized
   */
  public static String decapitalize(String s) {
    if (isEmpty(s) || !Character.isUpperCase(s.charAt(0))) return s;
    return (char) (s.charAt(0) + 32) + s.substring(1);
  }

  /**
   * Reverse the specified string.
   *
   * @param s The specified string.
   * @return the specified string with the order of the characters reversed
   */
  public static String reverse(String s) {
    int len = length(s);
    if (len <= 1) return s;
    // Swaps pairs up to the midpoint; for length 5, mid is 2 and the middle char stays put.
    int mid = len >> 1;
    char[] chars = s.toCharArray();
    char c;
    for (int i = 0; i < mid; ++i) {
      c = chars[i];
      chars[i] = chars[len - i - 1];
      chars[len - i - 1] = c;
    }
    return new String(chars);
  }

  /**
   * 防止字符串为null
   * @param s 待处理字符串
   * @return 处理后的字符串
   */
  public static String nullToEmpty(String s) {
    return s == null ? "" : s;
  }

}
