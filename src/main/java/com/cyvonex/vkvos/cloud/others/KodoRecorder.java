/*
 * Saves resumable-upload records for the Qiniu SDK as strings in a private SharedPreferences file,
 * one entry per key.
 */
package com.cyvonex.vkvos.cloud.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class KodoRecorder implements com.qiniu.android.storage.Recorder {

    private String dirPath;
    private SharedPreferences preferences;

    public KodoRecorder(Context context, String dirPath) {
        this.dirPath = dirPath;
        preferences = context.getSharedPreferences("preferences_qn_upload", Context.MODE_PRIVATE);
    }

    @Override
    public void set(String key, byte[] data) {
        // The bytes are turned into a String with the platform default charset and written
        // synchronously with commit.
        preferences.edit().putString(key, new String(data)).commit();
    }

    @Override
    public byte[] get(String key) {
        String str = preferences.getString(key, "");
        // A missing key and a deleted one both read back as the empty default, so both give null.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str.getBytes();
    }

    @Override
    public void del(String key) {
        preferences.edit().putString(key, "").commit();
    }
}
