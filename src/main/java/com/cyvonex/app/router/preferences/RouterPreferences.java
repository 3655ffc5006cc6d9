/*
 * Keeps the router control config as one string in a private SharedPreferences file named by a
 * static field, "route" unless setPrefsName changes it; a changed name redirects every later read
 * and write to another file.
 */
package com.cyvonex.app.router.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class RouterPreferences {

    private static String prefsName = "route";

    public static String getPrefsName() {
        return prefsName;
    }

    public static void setPrefsName(String prefsName) {
        RouterPreferences.prefsName = prefsName;
    }

    public static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences(prefsName,Context.MODE_PRIVATE);
    }

    public static String getRouterControlConfig(Context context){
        // Returns "" when nothing was saved.
        return getPreferences(context).getString("routerControlConfig","");
    }

    public static void saveRouterControlConfig(Context context,String routerControlConfig){
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("routerControlConfig",routerControlConfig);
        editor.apply();
    }

}
