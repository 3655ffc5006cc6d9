/*
 * An insertion-ordered String-to-String map with typed helpers. They store Integer, Long and
 * Boolean values as their String.valueOf text and parse them back, falling back to a caller
 * default when a key is absent, empty or unparseable.
 */
package com.cyvonex.vkvos.utils;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class StringMap extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public StringMap() {
        super();
    }

    public StringMap(int initialCapacity) {
        super(initialCapacity);
    }

    public StringMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /**
     * With accessOrder true every get reorders entries, so the typed getters also move the key
     * they read to the end.
     */
    public StringMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    public StringMap(Map<? extends String, ? extends String> m) {
        super(m);
    }

    public void putInteger(String key, Integer v) {
        // A null v is stored as the text "null", which getInteger then fails to parse, so it
        // answers with the default.
        this.put(key, String.valueOf(v));
    }

    public Integer getInteger(String key) {
        return getInteger(key, null);
    }

    public Integer getInteger(String key, Integer defaultvalue) {
        String s = this.get(key);
        if (s == null || s.isEmpty())
            return defaultvalue;
        try {
            // A value out of int range, such as 2147483648, also throws NumberFormatException and
            // yields the default.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return defaultvalue;
        }
    }

    public void putLong(String key, Long v) {
        this.put(key, String.valueOf(v));
    }

    public Long getLong(String key) {
        return getLong(key, null);
    }

    public Long getLong(String key, Long defaultvalue) {
        String s = this.get(key);
        if (s == null || s.isEmpty())
            return defaultvalue;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return defaultvalue;
        }
    }

    public void putBoolean(String key, Boolean v) {
        this.put(key, String.valueOf(v));
    }

    public Boolean getBoolean(String key) {
        return getBoolean(key, null);
    }

    public Boolean getBoolean(String key, Boolean defaultvalue) {
        String s = this.get(key);
        if (s == null || s.isEmpty())
            return defaultvalue;
        try {
            // parseBoolean never throws: any text other than "true", ignoring case, gives false
            // rather than the default, so a stored null reads back as false.
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return defaultvalue;
        }
    }

    public String getString(String key, String defaultvalue) {
        String s = this.get(key);
        // Unlike the typed getters, an empty string is returned as is and not replaced by the
        // default.
        if (s == null) {
            return defaultvalue;
        }
        return s;
    }

}
