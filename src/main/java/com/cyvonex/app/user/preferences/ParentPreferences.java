/*
 * Reads and writes the parent's id, the parent cookie and the currently selected student id as
 * strings in one private SharedPreferences file. Every accessor reopens the file by the static
 * prefsName at call time, so setPrefsName redirects all later reads and writes. The file name here
 * is user_info, while UserPreferences uses parent_info.
 */
package com.cyvonex.app.user.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class ParentPreferences {
    /**
     * 首选项名
     */
    static private String prefsName = "user_info";

    static public String getPrefsName() {
        return prefsName;
    }

    /**
     * Not persisted and shared by every caller in the process; values already written stay in the
     * old file and are not moved.
     */
    static public void setPrefsName(String prefsName) {
        ParentPreferences.prefsName = prefsName;
    }

    static public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * 家长id
     */
    static public String getParentId(Context context) {
        SharedPreferences prefs = ParentPreferences.getPreferences(context);
        // An absent key yields an empty string, so callers cannot tell a stored empty id from
        // none.
        return prefs.getString("parentId", "");
    }

    static public void setParentId(Context context, String newValue) {
        SharedPreferences.Editor prefsEditor = ParentPreferences.getPreferences(context).edit();
        prefsEditor.putString("parentId", newValue);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getParentId right after returns the new value even before it is saved.
        prefsEditor.apply();
    }

    /**
     * 家长cookie
     */
    static public String getParentCookie(Context context) {
        SharedPreferences prefs = ParentPreferences.getPreferences(context);
        return prefs.getString("parentCookie", "");
    }

    static public void setParentCookie(Context context, String newValue) {
        SharedPreferences.Editor prefsEditor = ParentPreferences.getPreferences(context).edit();
        prefsEditor.putString("parentCookie", newValue);
        prefsEditor.apply();
    }

    /**
     * Kept in user_info under currentStudentId, separate from the studentId key that
     * UserPreferences writes to parent_info.
     */
    static public String getCurrentStudentId(Context context) {
        SharedPreferences prefs = ParentPreferences.getPreferences(context);
        return prefs.getString("currentStudentId", "");
    }

    static public void setCurrentStudentId(Context context, String newValue) {
        SharedPreferences.Editor prefsEditor = ParentPreferences.getPreferences(context).edit();
        prefsEditor.putString("currentStudentId", newValue);
        prefsEditor.apply();
    }

}
