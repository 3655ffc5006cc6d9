/*
 * Stores a single account token string in the private SharedPreferences file named by prefsName
 * (config by default), looking the file up again on every call so that setPrefsName affects later
 * reads and writes.
 */
package com.cyvonex.app.user.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenPreferences {

    private static String prefsName = "config";

    public static String getPrefsName() {
        return prefsName;
    }

    public static void setPrefsName(String prefsName) {
        TokenPreferences.prefsName = prefsName;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static String getAccountToken(Context context) {
        SharedPreferences prefs = TokenPreferences.getPreferences(context);
        // Returns an empty string when no token has been saved.
        return prefs.getString("account_token", "");
    }

    public static void setAccountToken(Context context, String newValue) {
        SharedPreferences.Editor prefsEditor = TokenPreferences.getPreferences(context).edit();
        prefsEditor.putString("account_token", newValue);
        // apply writes asynchronously, but the new token is visible to readers in this process
        // immediately.
        prefsEditor.apply();
    }
}
