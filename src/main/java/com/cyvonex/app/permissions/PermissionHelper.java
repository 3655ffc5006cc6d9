/*
 * Entry point for runtime permission requests: it answers at once when every permission is already
 * held, and otherwise hands the request to the queue, which starts the request activity.
 */
package com.cyvonex.app.permissions;

import android.content.Context;

import com.cyvonex.app.permissions.iinterface.OnRequestPermissionResult;
import com.cyvonex.app.permissions.model.PermissionRequest;
import com.cyvonex.app.permissions.queue.PermissionRequestQueue;

import permissions.dispatcher.PermissionUtils;

public class PermissionHelper {

    /**
     * 发送权限请求, 用户或回调中处理结果
     *
     * @param context    上下文
     * @param permission 权限
     * @param listener   处理结果
     */
    public static void requestPermissions(Context context, String[] permission, OnRequestPermissionResult listener) {

        // A null or empty array throws instead of reporting success.
        if (permission == null || permission.length == 0) {
            throw new IllegalArgumentException("Permissions array is empty!");
        }

        // 检查权限, 如果已有权限直接回调
        if (PermissionUtils.hasSelfPermissions(context, permission)) {
            // Here success is reported synchronously on the caller's thread, while queued requests
            // report later; a null listener is allowed on both paths.
            if (listener != null) {
                listener.onPermissionRequestSuccess();
            }
            return;
        }

        // 没有权限, 用户一个一个触发权限请求
        PermissionRequest request = new PermissionRequest();
        request.setPermissionArray(permission);
        PermissionRequestQueue.getInstance().enqueueRequest(context, request, listener);
    }

}
