package com.cyvonex.appengine.module_controller.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telecom.TelecomManager;

import androidx.core.content.ContextCompat;

import com.cyvonex.appengine.utils.ApplicationHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class KitDecodeUtil {
    /**
     * Decodes repeatedly until the string stops changing, which undoes multiple levels of
     * encoding. For example, "%2541" becomes "%41" and then "A". A null input or a malformed
     * escape in the input returns null; a bare "%" left by an earlier pass ends the decoding, so
     * "100%25" gives "100%".
     */
    public static String decode(String str) {
        try {
            String old = "";
            boolean firstPass = true;
            while(!old.equals(str))
            {
                old = str;
                try {
                    str = URLDecoder.decode(str,"UTF-8");
                } catch (IllegalArgumentException e) {
                    if (firstPass) {
                        throw e;
                    }
                    return old;
                }
                firstPass = false;
            }
            return str;
        } catch (Exception e) {
            return null;
        }
    }


    public static String encode(String str) {
        try {
            return URLEncoder.encode(str,"UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * 仅在Android 7.0及以上检查是否在通话中
     */
    public static boolean phoneIsInUse() {
        try {
            // API 23 and below returns false. isInCall is queried only when READ_PHONE_STATE is
            // granted, and any failure also returns false.
            if (android.os.Build.VERSION.SDK_INT <= 23){
                return false;
            }else {
                if(ContextCompat.checkSelfPermission(ApplicationHelper.getAppContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    TelecomManager tm = (TelecomManager) ApplicationHelper.getAppContext().getSystemService(Context.TELECOM_SERVICE);
                    return tm.isInCall();
                }
                return false;
            }

        } catch (Exception e) {
            return false;
        }
    }
}
