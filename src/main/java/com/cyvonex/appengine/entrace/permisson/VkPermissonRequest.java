/*
 * Fluent builder that runs one permission flow for an activity: set the permissions, optional
 * flags and callbacks, then call onStart. onStart reports success at once when nothing is denied.
 * Otherwise it either launches VkPermissionAct, which later calls onRequestCallback, or goes
 * straight to the failure path. On failure, the denied callback receives the permissions still
 * denied; when no denied callback is set, a PermissionDialog pointing to settings is shown
 * instead.
 */
package com.cyvonex.appengine.entrace.permisson;

import android.app.Activity;
import android.content.Context;

import com.cyvonex.study.utils.Vklogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.cyvonex.study.utils.permisson.Action;

public class VkPermissonRequest implements VkPermissionAct.RequestListener {

    private PermissionDialog dialog;
    private String[] permissons;
    private Activity context;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;
    private boolean cancelFinish;
    private boolean shouldRationable;


    private boolean isProxyed;//之前是否已经申请过了

    public VkPermissonRequest(Activity context) {
        this.context = context;
    }

    //  为true时，点击弹框左侧按钮会同时关闭Activity
    public VkPermissonRequest cancelFinish(boolean finish){
        this.cancelFinish = finish;

        return this;
    }
    //为true时，需要二次提醒的权限直接走拒绝回调
    public VkPermissonRequest shouldRationable(boolean finish){
        this.shouldRationable = finish;
        return this;
    }



    /**
     * Must be set before onStart, since the denied checks iterate this array.
     */
    public VkPermissonRequest permisson(String... permissions){
        permissons = permissions;
        return this;
    }

    /**
     * Raw Action types; the granted callback receives the full requested list.
     */
    public VkPermissonRequest onGranted(Action permissionsCallbackArg) {
        this.mGranted = permissionsCallbackArg;
        return this;
    }

    public VkPermissonRequest onDenied(Action permissionsCallbackArg) {
        this.mDenied = permissionsCallbackArg;
        return this;
    }

    public void onStart(){
        Vklogger.e("权限 onStart");
        List<String> deniedList = getDeniedPermissions(context, permissons);
        if(deniedList.size() > 0) {
            // With this flag set, any denied permission for which the system would show a
            // rationale sends the flow straight to failure, without asking again.
            if(shouldRationable){
                List<String> rationables = getRationalePermissions(context,deniedList.toArray(new String[deniedList.size()]));
                if(rationables.size() > 0) {
                    //被拒绝打开弹框逻辑
                    callbackFailed();
                } else {
                    // After one request round on this object, denied permissions with no rationale
                    // fail directly instead of launching the request again.
                    if (isProxyed == true){
                        //权限被拒绝后的二次提醒框
                        callbackFailed();
                    } else {
                        //第一次请求权限
                        //底层跳转
                        VkPermissionAct.requestPermission(context, permissons, this);
                    }
                }
            }else {
                VkPermissionAct.requestPermission(context, permissons, this);
            }
        } else {
            callbackSucceed();
        }
    }

    private void showPermissionDialog(){
        // The dialog is built once per request object, so its text names the permissions set when
        // it was first needed.
        if(dialog == null) {
            dialog = new PermissionDialog(context,SysPermissionUtils.getPermissonText(permissons), cancelFinish );
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    @Override
    public void onRequestCallback(Activity activity) {
        // Set before the recheck, so a later onStart on this object takes the no-repeat branch
        // when shouldRationable is on.
        isProxyed = true;
        // Checks the real grant state, because the activity forwards no result arrays.
        List<String> deniedList = getDeniedPermissions(context, permissons);
        if(deniedList.isEmpty()) {
            callbackSucceed();
        } else {
            callbackFailed();
            Vklogger.e("权限被拒绝后的二次提醒框");
        }
    }


    private void callbackFailed(){
        if (mDenied!=null){
            // The denied list is worked out at call time; e.g. asking for CAMERA and RECORD_AUDIO
            // with only CAMERA granted passes [RECORD_AUDIO].
            List<String> deni = getDeniedPermissions(context, permissons);
            mDenied.onAction( deni);
        }else {
            showPermissionDialog();
        }
    }

    private void callbackSucceed(){
        if (mGranted!=null){
            // Wraps the whole requested array as a fixed-size list, denied or not.
            List<String> deniedList = Arrays.asList(permissons);
            mGranted.onAction(deniedList);
        }

    }

    private static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedList = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!SysPermissionUtils.hasPermison(context, permission)) {
                deniedList.add(permission);
            }
        }
        return deniedList;
    }

    /**
     * Keeps only the permissions for which the system says a rationale should be shown.
     */
    private static List<String> getRationalePermissions(Activity activity, String... permissions) {
        List<String> ration = new ArrayList<>(1);
        for (String permission : permissions) {
            if (SysPermissionUtils.shouldIndicatorPermissons(activity, permission)) {
                ration.add(permission);
            }
        }
        return ration;
    }

}
