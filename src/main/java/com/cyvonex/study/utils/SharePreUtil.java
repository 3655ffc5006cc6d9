/*
 * Keeps typed key/value settings (boolean, String, int, long) in one private SharedPreferences
 * file through static methods. Each method opens the file through the given Context only when the
 * cached handle is still null, so every later call reuses that handle whatever Context it is
 * given. Save methods end in one of two ways: commit writes to disk before returning, and apply
 * returns at once and writes in the background. Read methods return the caller's default when the
 * key is absent.
 */
package com.cyvonex.study.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreUtil {
    /**
     * Cached handle shared by every method; whichever call runs first sets it, and no method here
     * clears it.
     */
    private static SharedPreferences sp;
    /**
     * One file holds keys of all types, so a key saved as one type must be read back with the
     * matching getter.
     */
    private static String CONFIG = "TopeduolSharedconfig";
    //保存boolean
    public static void saveBooleanData(Context context,String key,boolean isConfirmdialog){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        // commit blocks until the disk write finishes, so calling it on the main thread waits for
        // the write.
        sp.edit().putBoolean(key,isConfirmdialog).commit();
    }
    //异步存入boolean
    public static void saveBooleanDataAsyn(Context context,String key,boolean isConfirmdialog){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        // apply updates the in-memory values at once, so a following getBooleanData sees the new
        // value before the disk write ends.
        sp.edit().putBoolean(key,isConfirmdialog).apply();
    }
    //获取boolean
    public static boolean getBooleanData(Context context,String key,boolean defaultValue){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key,defaultValue);
    }
    //保存string
    public static void saveStringData(Context context, String key, String value){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sp.edit().putString(key,value).commit();
    }
    //保存string
    public static void saveStringDataAsyc(Context context, String key, String value){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sp.edit().putString(key,value).apply();
    }
    //读取string
    public static String getStringData(Context context, String key, String defValue){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sp.getString(key,defValue);
        // Gives defValue when the key is missing, so a null default yields null.
        return sp.getString(key,defValue);
    }
    //保存int
    public static void saveIntData(Context context, String key, int value){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key,value).commit();
    }
    //读取int
    public static int getIntData(Context context, String key, int defValue){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        return sp.getInt(key,defValue);
    }
    //保存Long
    public static void saveLongData(Context context,String key,long value){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        sp.edit().putLong(key,value).commit();
    }
    //读取Long
    public static long getLongData(Context context,String key,long value){
        if(null == sp){
            sp = context.getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
        }
        return sp.getLong(key,value);
    }
}
