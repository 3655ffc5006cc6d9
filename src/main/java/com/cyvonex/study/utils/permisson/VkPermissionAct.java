/*
 * An activity that exists only to run a runtime permission request for a caller and report back.
 * requestPermission stores the listener in a static field and starts this activity with the
 * permissions as an extra. onCreate asks the system, and either result callback notifies the
 * listener and finishes. The listener is static shared state, so a new call replaces the listener
 * of any pending request.
 */
package com.cyvonex.study.utils.permisson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class VkPermissionAct extends Activity {
    private static final String KEY_INPUT_PERMISSIONS = "KEY_INPUT_PERMISSIONS";
    private static final int VALUE_INPUT_PERMISSION = 1;

    private static RequestListener sRequestListener;

    //请求权限
    public static void requestPermission(Activity activity, String[] permissions, RequestListener requestListener) {
        sRequestListener = requestListener;
        Intent intent = new Intent(activity, VkPermissionAct.class);
        intent.putExtra(KEY_INPUT_PERMISSIONS, permissions);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_INPUT_PERMISSIONS);
        // Uses the framework Activity.requestPermissions, available from API 23; the answer
        // returns to onRequestPermissionsResult with code 1.
        requestPermissions(permissions, VALUE_INPUT_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //得到权限回调
        if (sRequestListener != null) {
            // The codes and grant results are ignored; the listener re-checks the permissions
            // itself.
            sRequestListener.onRequestCallback();
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sRequestListener != null) {
            sRequestListener.onRequestCallback();
        }
        finish();
    }

    //拦截返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed so the activity closes only through a result callback, which
            // notifies the listener first.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Clearing the static listener keeps a later result from reaching a finished request and
        // drops the reference to it.
        sRequestListener = null;
        super.finish();
    }

    public interface RequestListener {
        void onRequestCallback();
    }
}
