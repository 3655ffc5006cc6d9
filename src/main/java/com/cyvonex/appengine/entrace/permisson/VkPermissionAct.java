/*
 * Activity whose only job is to host a runtime permission request. requestPermission stores the
 * listener in a static field and starts this activity with the permission array in the intent;
 * onCreate then asks the system for those permissions. When a result comes back, the listener
 * receives this activity and the activity finishes, which clears the static field. Because the
 * field is static, a second requestPermission before the first result replaces the earlier
 * listener.
 */
package com.cyvonex.appengine.entrace.permisson;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.cyvonex.study.utils.Vklogger;

public class VkPermissionAct extends Activity {

    /**
     * Shared by all instances; finish clears it, so a result that arrives later finds no listener.
     */
    private static RequestListener sRequestListener;


    private static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";

    private static final int VALUE_INPUT_PERMISSION = 1;


    public static void requestPermission(Activity activity, String[] permissionList, RequestListener lis) {
        sRequestListener = lis;
        Intent intent = new Intent(activity, VkPermissionAct.class);
        intent.putExtra(KEY_INPUT_PERMISSIONS, permissionList);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        Vklogger.e("权限 new instance activity");
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] requestPermissions = getIntent().getStringArrayExtra(KEY_INPUT_PERMISSIONS);
        // The request code is fixed, and neither result handler checks it.
        requestPermissions(requestPermissions,VALUE_INPUT_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(sRequestListener != null) {
            Vklogger.e("权限回调onActivityResult"+hashCode());

            // The grant arrays are not passed on, so the listener must check permission state
            // again itself.
            sRequestListener.onRequestCallback(this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(sRequestListener != null) {
            Vklogger.e("权限回调onActivityResult"+hashCode());
            sRequestListener.onRequestCallback(this);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;//消费back键
        }return super.onKeyDown(keyCode,event);
    }

    @Override
    public void finish() {
        // Clearing here covers every exit, including both result handlers above.
        sRequestListener = null;
        super.finish();
    }

    public interface RequestListener {
        void onRequestCallback(Activity act);
    }
}
