/*
 * Reads and writes the httpDnsEnable flag and the httpDnsEnableVersion string in an Android
 * SharedPreferences file whose name is held in a static field. Every getter and setter opens the
 * file through getPreferences, so setPreferencesFileName redirects all later reads and writes.
 */
package com.cyvonex.app.net.db.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class NetPreferences {

    /**
     * Not final, so the file name can be changed; it is read again on each access rather than
     * cached.
     */
    private static String FILE_NAME = "net";

    public static String getPreferencesFileName() {
        return FILE_NAME;
    }

    public static void setPreferencesFileName(String fileName) {
        FILE_NAME = fileName;
    }

    public static SharedPreferences getPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(FILE_NAME, 0);
    }

    public static boolean getHttpDnsEnable(Context context) {
        // Returns true when the key has never been written, the same default that Net declares.
        return getPreferences(context).getBoolean("httpDnsEnable", true);
    }

    public static void setHttpDnsEnable(Context context, boolean httpDnsEnable) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("httpDnsEnable", httpDnsEnable);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read made right afterwards already sees the new value.
        editor.apply();
    }

    public static String getHttpDnsEnableVersion(Context context) {
        // Returns "0" when the key has never been written.
        return getPreferences(context).getString("httpDnsEnableVersion", "0");
    }

    public static void setHttpDnsEnableVersion(Context context, String httpDnsEnableVersion) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("httpDnsEnableVersion", httpDnsEnableVersion);
        editor.apply();
    }

}
