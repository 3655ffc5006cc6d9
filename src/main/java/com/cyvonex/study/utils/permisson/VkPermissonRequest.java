/*
 * A builder that checks a set of permissions and reports the outcome to a granted or denied
 * action. Configure it with the setter methods, then call onStart. If every permission is already
 * granted, the granted action runs at once; otherwise the request is handed to VkPermissionAct,
 * which calls onRequestCallback once the system prompt returns. isProxyed records that one round
 * through VkPermissionAct has happened. When no denied action is set, a failure shows a
 * PermissionDialog that points to the settings page.
 */
package com.cyvonex.study.utils.permisson;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VkPermissonRequest implements VkPermissionAct.RequestListener {
    private Activity context;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;
    private String[] permissons;
    /**
     * Passed to the dialog when it is first built, so it must be set before the first failure.
     */
    private boolean cancelFinish;
    private boolean shouldRationable;
    /**
     * Set by onRequestCallback; with shouldRationable on, a later onStart on the same instance
     * then fails at once instead of prompting again.
     */
    private boolean isProxyed;
    /**
     * Created lazily and reused, so its text reflects permissons at the time of the first failure.
     */
    private PermissionDialog dialog;


    public VkPermissonRequest(Activity context) {
        this.context = context;
    }

    //当取消后是否退出当前的Activyity
    public VkPermissonRequest cancelFinish(boolean cancelFinish) {
        this.cancelFinish = cancelFinish;
        return this;
    }

    //当取消后是否还能再次使用
    public VkPermissonRequest shouldRationable(boolean shouldRationable) {
        this.shouldRationable = shouldRationable;
        return this;
    }

    /**
     * Must be called before onStart, because the checks iterate this array.
     */
    public VkPermissonRequest permisson(String... permissons) {
        this.permissons = permissons;
        return this;
    }

    public VkPermissonRequest onGranted(Action mGranted) {
        this.mGranted = mGranted;
        return this;
    }

    public VkPermissonRequest onDenied(Action mDenied) {
        this.mDenied = mDenied;
        return this;
    }

    /**
     * Example with shouldRationable on and CAMERA denied: if the system says a rationale is due,
     * the denied path runs without a prompt; if not, and no round has happened yet,
     * VkPermissionAct asks; after that round, the denied path runs.
     */
    public void onStart() {
        List<String> deniedPermissions = getDeniedPermissions(context, permissons);
        if (deniedPermissions.size() <= 0) {
            callbackSucceed();
        } else {
            //支持重新取权限的话
            if (shouldRationable) {
                //当访问权限的时候取消了，之前的权限是没有报用户提示狂的，为false,但如果第二次申请，为true
                List<String> rationalePermissions = getRationalePermissions(context, deniedPermissions.toArray(new String[deniedPermissions.size()]));
                if (rationalePermissions.size() > 0) {
                    callbackFailed();
                } else {
                    //没有代理过，首次申请权限
                    if (!isProxyed) {
                        // The full requested array is passed, including permissions that are
                        // already granted.
                        VkPermissionAct.requestPermission(context, permissons, this);
                    } else {
                        //已经代理过了
                        callbackFailed();
                    }
                }
            } else {
                //不支持二次提示的
                VkPermissionAct.requestPermission(context, permissons, this);
            }
        }
    }


    //显示权限的dialog
    private void showPermissionDialog() {
        if (dialog == null) {
            dialog = new PermissionDialog(context, SysPermissionUtils.getPermissonText(this.permissons), cancelFinish);
        }
        // Prevents a second show while the dialog is still visible.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    @Override
    public void onRequestCallback() {
        // Set before the check so any later onStart knows the system prompt already ran.
        isProxyed = true;
        if (getDeniedPermissions(context, permissons).isEmpty()) {
            callbackSucceed();
        } else {
            callbackFailed();
        }
    }

    private void callbackFailed() {
        if (mDenied != null) {
            // The denied action receives a fresh query of what is still missing, not the list seen
            // earlier.
            mDenied.onAction(getDeniedPermissions(context, permissons));
        } else {
            showPermissionDialog();
        }
    }

    private void callbackSucceed() {
        if (mGranted != null) {
            // The granted action gets the whole requested list, since all of it is granted at this
            // point.
            mGranted.onAction(Arrays.asList(permissons));
        }
    }

    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        // Returns the permissions not granted right now, in input order; the list is empty when
        // all are granted.
        List<String> mAllDeniedPermissions = new ArrayList<>(1);
        for (String permisson : permissions) {
            //检测权限
            if (!SysPermissionUtils.hasPermison(context, permisson)) {
                mAllDeniedPermissions.add(permisson);
            }
        }
        return mAllDeniedPermissions;
    }

    /**
     * Keeps only the denied permissions for which the system asks for a rationale.
     */
    private static List<String> getRationalePermissions(Activity activity, String... deniedPermissions) {
        List<String> mAllRationalePermissions = new ArrayList<>(1);
        for (String permisson : deniedPermissions) {
            //检测权限
            if (SysPermissionUtils.shouldIndicatorPermissons(activity, permisson)) {
                mAllRationalePermissions.add(permisson);
            }
        }
        return mAllRationalePermissions;
    }


}
