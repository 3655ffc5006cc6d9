/*
 * Points a file name at another owner by cutting it at the first separator and appending the new
 * suffix. Only the first '#' counts, so "a#b#c" with suffix "x" gives "a#x". A null name is
 * treated as empty.
 */
package com.cyvonex.app.preferences.json;

/**
 * Names of per-owner preference files: a base name and an owner suffix after '#'.
 */
public class PreferenceKeyCodec {

    private static final char SEPARATOR = '#';

    /**
     * The base of name with suffix as its owner, e.g. ("parent_info#12", "34") gives
     * "parent_info#34"; an empty suffix gives the base alone.
     */
    public static String replaceSuffix(String name, String suffix) {
        String base = name == null ? "" : name;
        int index = base.indexOf(SEPARATOR);
        if (index >= 0) {
            base = base.substring(0, index);
        }
        if (suffix == null || suffix.length() == 0) {
            return base;
        }
        return base + SEPARATOR + suffix;
    }
}
