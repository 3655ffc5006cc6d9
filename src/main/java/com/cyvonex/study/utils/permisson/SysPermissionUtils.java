/*
 * Static helpers over the AndroidX permission calls. They check that a set of runtime permissions
 * is granted, ask for them, and ask whether a rationale should be shown. They also open this app's
 * settings page and compose a Chinese hint sentence that names the missing permissions.
 * VkPermissonRequest and PermissionDialog use them to decide what to do and to explain it.
 */
package com.cyvonex.study.utils.permisson;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvonex.study.utils.ApplicationHelper;
import com.cyvonex.study.utils.DeviceUtils;

public class SysPermissionUtils {
    /**
     * True only when every given permission is granted; it stops at the first one that is not, and
     * an empty argument list yields true.
     */
    public static boolean hasPermison(Context context, String... permissons) {
        for (String permission : permissons) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result arrives in the activity's onRequestPermissionsResult with the same request code.
     */
    public static void requestPermisson(Activity context, String[] permissons, int request) {
        ActivityCompat.requestPermissions(context, permissons, request);
    }

    public static boolean shouldIndicatorPermissons(Activity context, String permisson) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permisson);
    }

    public static void getAppDetailSettingIntent(Activity context) {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Both branches target this app's details page: API 9 and up use the settings action with
        // a package URI, and older releases name the settings component directly and pass the
        // package name as an extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(localIntent);
    }

    public static String getPermissonText(String... permissons) {
        StringBuilder stringBuilder = new StringBuilder();
        // For CAMERA and RECORD_AUDIO this builds "在设置-应用-权限管理-" + app name +
        // "中开启相机、录音权限，才能使用该功能"; the separator goes between entries but not after the last one.
        stringBuilder.append("在设置-应用-权限管理-").append(DeviceUtils.getAppName(ApplicationHelper.mAppContext)).append("中开启");
        for (int i = 0; i < permissons.length; i++) {
            stringBuilder.append(getStringPermisson(permissons[i]));
            if (i != permissons.length - 1) {
                stringBuilder.append("、");
            }
        }
        stringBuilder.append("权限，才能使用该功能");
        return stringBuilder.toString();
    }

    /**
     * The two storage permissions and the storage group share one label; any permission not listed
     * maps to an empty string, which leaves a blank between separators in getPermissonText.
     */
    public static String getStringPermisson(String permisson) {
        switch (permisson) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission_group.STORAGE:
                return "读写手机存储";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "录音";
            case Manifest.permission.READ_PHONE_STATE:
                return "读取设备通话状态和识别码";
            default:
                return "";
        }
    }
}
