/*
 * Persists the student id list, the student info list and the student cookie list as opaque
 * strings, plus the current student's id, name and avatar, in a private SharedPreferences file.
 * Each method fetches the file by the static prefsName when called. The three list keys match
 * ParentInfo's constant names, and the current-student values are write-only here, with no getters
 * in this class.
 */
package com.cyvonex.app.user.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {
    /**
     * Same name as ParentInfo's annotation, so both refer to the parent_info file;
     * ParentPreferences uses user_info instead.
     */
    static private String prefsName = "parent_info";

    static public String getPrefsName() {
        return prefsName;
    }

    static public void setPrefsName(String prefsName) {
        UserPreferences.prefsName = prefsName;
    }

    static public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 学生ids
     */
    static public String getStudentIds(Context context) {
        SharedPreferences prefs = UserPreferences.getPreferences(context);
        // Stored and returned as one string with no parsing here; an absent key returns an empty
        // string.
        return prefs.getString("studentIds", "");
    }

    /**
     * 学生ids
     */
    static public void setStudentIds(Context context, String newValue) {
        SharedPreferences.Editor prefsEditor = UserPreferences.getPreferences(context).edit();
        prefsEditor.putString("studentIds", newValue);
        prefsEditor.apply();
    }

    /**
     * 学生信息列表
     */
    static public String getStudentInfoList(Context context) {
        SharedPreferences prefs = UserPreferences.getPreferences(context);
        return prefs.getString("studentInfoList", "");
    }

    /**
     * 学生信息列表
     */
    static public void setStudentInfoList(Context context, String newValue) {
        SharedPreferences.Editor prefsEditor = UserPreferences.getPreferences(context).edit();
        prefsEditor.putString("studentInfoList", newValue);
        prefsEditor.apply();
    }

    /**
     * 学生cookie列表
     */
    static public String getStudentCookieList(Context context) {
        SharedPreferences prefs = UserPreferences.getPreferences(context);
        return prefs.getString("studentCookieList", "");
    }

    /**
     * 学生cookie列表
     */
    static public void setStudentCookieList(Context context, String newValue) {
        // Overwrites the whole cookie list string, so adding one student's cookie means reading,
        // editing and writing back the full value.
        SharedPreferences.Editor prefsEditor = UserPreferences.getPreferences(context).edit();
        prefsEditor.putString("studentCookieList", newValue);
        prefsEditor.apply();
    }

    /**
     * 当前学生id、名字、头像
     */
    static public void saveStudentId(Context context, String newValue) {
        // Key studentId is distinct from studentIds above and from currentStudentId in
        // ParentPreferences' user_info file.
        UserPreferences.getPreferences(context).edit().putString("studentId", newValue).apply();
    }

    static public void saveStudentName(Context context, String newValue) {
        // Each save call is its own edit and apply, so saving id, name and avatar takes three
        // separate writes that are not applied as one.
        UserPreferences.getPreferences(context).edit().putString("studentName", newValue).apply();
    }

    static public void saveStudentAvatar(Context context, String newValue) {
        UserPreferences.getPreferences(context).edit().putString("studentAvatar", newValue).apply();
    }
}
