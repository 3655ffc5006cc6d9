/*
 * Keeps the uploader's JSON progress records in a private SharedPreferences file, one entry per
 * cache key.
 */
package com.cyvonex.vkvos.cloud.others;

import android.content.Context;
import android.content.SharedPreferences;

public class OSSRecorder implements Recorder {

    private SharedPreferences preferences;

    public OSSRecorder(Context context) {
        preferences = context.getSharedPreferences("preferences_oss_upload", Context.MODE_PRIVATE);
    }

    @Override
    public void set(String key, String data) {
        // commit writes synchronously, so the record is stored before set returns.
        preferences.edit().putString(key, data).commit();
    }

    @Override
    public String get(String key) {
        return preferences.getString(key, null);
    }

    @Override
    public void del(String key) {
        // Putting null removes the entry, so a later get returns null.
        preferences.edit().putString(key, null).commit();
    }
}
