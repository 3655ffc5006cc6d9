/*
 * Runs the runtime-permission flow for an Activity through one shared instance. checkPermissions
 * stores the caller's IPermissionsResult and reports whether anything is missing.
 * requestPermissions asks the system with code 100, and onRequestPermissionsResult, which the
 * Activity must forward, reports the outcome to that same stored callback. A denial either opens a
 * dialog pointing to the app's settings page or reports forbidPermissions at once, depending on
 * showSettingsOnDenied. Because the callback is stored state, checkPermissions has to run before a
 * result arrives.
 */
package com.cyvonex.nezha.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    /**
     * Read when a denial arrives: true routes it through showSettingsDialog, false reports
     * forbidPermissions at once.
     */
    public static boolean showSettingsOnDenied = true;

    private final int requestCode = 100;//权限请求码
    private static PermissionsUtils instance;
    /**
     * Replaced by each checkPermissions call, so results and dialog buttons report to the most
     * recent caller.
     */
    private IPermissionsResult callback;

    private PermissionsUtils() {

    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static PermissionsUtils getInstance() {
        if (instance == null) {
            synchronized (PermissionsUtils.class) {
                if (instance == null) {
                    instance = new PermissionsUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 检查权限
     *
     * @param context    上下文
     * @param permission 权限字符数组
     */
    public void checkPermissions(Activity context, String[] permission, @NonNull IPermissionsResult callback) {
        this.callback = callback;

        // Runtime permissions start at API 23, so older devices report success without checking.
        if (Build.VERSION.SDK_INT < 23) {
            callback.passPermissions();
            return;
        }

        // Nothing is requested here; missing permissions only trigger needRequestPermissions, and
        // the request itself is left to requestPermissions.
        List<String> needRequest = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permission[i]) != PackageManager.PERMISSION_GRANTED) {
                needRequest.add(permission[i]);
            }
        }
        if (needRequest.size() > 0) {
            callback.needRequestPermissions();
        } else {
            callback.passPermissions();
        }
    }

    /**
     * 请求权限
     **/
    public void requestPermissions(Activity context, String[] permission) {
        ActivityCompat.requestPermissions(context, permission, requestCode);
    }

    /**
     * 请求权限结果
     **/
    public void onRequestPermissionsResult(Activity context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored. One denied entry marks the whole request as
        // refused, while an empty grantResults array leaves result false and reports
        // passPermissions.
        if (this.requestCode == requestCode) {
            boolean result = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    result = true;
            }
            if (result) {
                if (PermissionsUtils.showSettingsOnDenied)
                    showSettingsDialog(context);
                else
                    callback.forbidPermissions();
            } else {
                callback.passPermissions();
            }
        }
    }

    /**
     * 提示跳转到设置页
     **/
    AlertDialog dialog;
    /**
     * Settings opens this app's details page and finishes the Activity without reporting to the
     * callback; Cancel reports forbidPermissions.
     */
    private void showSettingsDialog(final Activity context) {
        final String packageName = context.getPackageName();
        // The dialog is built once and reused until a button dismisses it or it is cancelled. Its
        // button handlers use the Activity passed when it was built.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            Uri uri = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            context.startActivity(intent);
                            context.finish();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            callback.forbidPermissions();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface cancelled) {
                            // Acts only while the field still holds the dialog being cancelled,
                            // then clears it so the next denial builds a new dialog.
                            if (PermissionsUtils.this.dialog == cancelled) {
                                PermissionsUtils.this.dialog = null;
                                callback.forbidPermissions();
                            }
                        }
                    }).create();
        }
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Sized after show(); on a 1080-pixel-wide display the dialog becomes 1026 pixels wide.
        p.width = (int)(d.getWidth() * 0.95); //宽度设置为屏幕的0.95
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
    }

    /**
     * Clearing the field makes the next showSettingsDialog build a fresh dialog bound to the
     * Activity it is given.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    public interface IPermissionsResult {
        void passPermissions();

        void needRequestPermissions();

        void forbidPermissions();
    }
}
