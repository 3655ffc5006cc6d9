/*
 * Null-tolerant text checks and the mapping from level numbers to names used in log file lines.
 */
package com.cyvonex.study.utils.crashCapture;

import android.util.Log;

/**
 * Small text helpers of the local log files.
 */
class Utils {

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    static boolean equals(CharSequence a, CharSequence b) {
        // The same reference, including two nulls, is equal. Otherwise lengths are compared first,
        // so sequences of different length are rejected without building strings, and content is
        // compared as Strings, so "ab" equals a StringBuilder holding "ab".
        if (a == b) {
            return true;
        }
        if (a != null && b != null && a.length() == b.length()) {
            return a.toString().equals(b.toString());
        }
        return false;
    }

    /**
     * The level column of a log line; -2 marks JSON entries and -1 XML entries.
     */
    static String logLevel(int value) {
        // Android's Log constants run from VERBOSE 2 to ASSERT 7, so logLevel(4) gives "INFO". The
        // values 0 and 1, anything above 7 and any negative other than -1 and -2 give "UNKNOWN".
        switch (value) {
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.DEBUG:
                return "DEBUG";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            case Log.ASSERT:
                return "ASSERT";
            case -1:
                return "XML";
            case -2:
                return "JSON";
            default:
                return "UNKNOWN";
        }
    }
}
