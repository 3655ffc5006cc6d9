/*
 * Parses decimal strings into long or int, returning 0 for null, empty, non-numeric or
 * out-of-range input, so a stored 0 and a failed parse look the same.
 */
package com.cyvonex.nezha.utils;

import android.text.TextUtils;

public class SafeParser {

    public static long parseLongSafe(String lessonId) {
        long lId = 0;
        if(TextUtils.isEmpty(lessonId)){
            return lId;
        }
        try{
            lId = Long.parseLong(lessonId);
        }catch (Exception e){
        }
        return lId;
    }

    public static int parseIntSafe(String lessonId) {
        int lId = 0;
        if(TextUtils.isEmpty(lessonId)){
            return lId;
        }
        try{
            lId = Integer.parseInt(lessonId);
        }catch (Exception e){
        }
        return lId;
    }
}
