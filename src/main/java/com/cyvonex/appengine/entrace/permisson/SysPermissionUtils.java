/*
 * Static helpers for runtime permissions: checking that every listed permission is granted, asking
 * the system for them, asking whether a rationale should be shown, opening the app's details page
 * in system settings, and building a message that names the missing permissions. getPermissonText
 * puts together a settings path and the app name, then joins each permission's label from
 * getStringPermisson with an enumeration comma. It picks television wording when the TV check
 * passes. The public timeSpace field holds the last time a PermissionDialog was shown, and that
 * dialog reads and writes it.
 */
package com.cyvonex.appengine.entrace.permisson;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.study.utils.ApplicationHelper;
import com.cyvonex.study.utils.DeviceUtils;

public class SysPermissionUtils {
    //---------------以下方法分别为：检查权限、申请权限、二次提示、跳转到设置页面---------------

    public static boolean hasPermison(Context mContext, String... permission) {
        // Returns false at the first permission not granted; with no arguments the loop is skipped
        // and the result is true.
        for (String item : permission) {
            if (ContextCompat.checkSelfPermission(mContext, item) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static void requestPermisson(Activity context, String[] permission, int requestCode) {
        ActivityCompat.requestPermissions(context, permission, requestCode);
    }

    public static boolean shouldIndicatorPermissons(Activity context,String permisson){
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permisson);
    }



    //跳转到应用的权限设置页面
    public static void getAppDetailSettingIntent(Activity context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Newer SDKs reach the details screen by action plus a package: URI; the other branch
        // names the older settings component by class, with the package as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }
    /**
     * Milliseconds of the last successful PermissionDialog show; it starts at 0, so the time check
     * does not hold back the first dialog.
     */
    public static long timeSpace;

    public static String getPermissonText(String... permission) {
        StringBuilder text = new StringBuilder();
        // 华为智慧屏（电视模式）使用不同的提示文案
        boolean mTv = false;
        // The TV check runs only on SDK M and above; any exception inside it, for instance from
        // looking up the top activity, leaves mTv false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                UiModeManager uiModeManager = (UiModeManager) ActivityHelper.topActivity().getSystemService(Context.UI_MODE_SERVICE);
                // TV wording is used only when the manufacturer string matches and the current UI
                // mode type is television.
                if ("HUAWEI".equals(Build.MANUFACTURER) && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                    try {
                        Vklogger.e("Running on a TV Device");
                    } catch (Exception e) {
                    }
                    mTv = true;
                } else {
                    Vklogger.e("Running on a non-TV Device");
                }
            } catch (Exception e) {

            }
        }
        if (mTv){
            text.append("在智慧屏管家-应用管理-权限管理-"+ DeviceUtils.getAppName(ApplicationHelper.mAppContext)+"中开启");
        } else {
            text.append("在设置-应用-权限管理-");
            text.append(DeviceUtils.getAppName(ApplicationHelper.mAppContext));
            text.append("中开启");
        }

        // Labels are joined with the enumeration comma, with none after the last; e.g. CAMERA and
        // RECORD_AUDIO give 相机、录音 between the settings path and the closing phrase.
        for (int i = 0; i < permission.length; i++) {

            text.append(getStringPermisson(permission[i],mTv));
            if (i != permission.length - 1) {
                text.append("、");
            }
        }
        text.append("权限，才能使用该功能");
        return text.toString();
    }

    /**
     * Maps a permission name to its Chinese label, with TV wording for the storage entries; an
     * unknown name gives an empty string, which leaves an empty slot between separators in the
     * joined text.
     */
    public static String getStringPermisson(String permission , boolean tv){
        switch (permission){
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "录音";
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (tv){
                    return "写入智慧屏存储";
                }
                return "写入手机存储";
            case Manifest.permission.READ_PHONE_STATE:
                return "读取通话状态和移动网络信息";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            // The storage permission group shares the read-storage label.
            case Manifest.permission_group.STORAGE:
                if (tv){
                    return "读取智慧屏存储";
                }
                return "读取手机存储";
            case "com.huawei.permission.DISTRIBUTED_DATASYNC" :
                return "多设备协同";
        }
        return "";

    }
}
