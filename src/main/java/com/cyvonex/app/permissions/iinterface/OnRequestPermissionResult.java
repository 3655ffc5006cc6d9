/*
 * One no-argument callback for each final outcome of a permission request.
 */
package com.cyvonex.app.permissions.iinterface;

public interface OnRequestPermissionResult {
    void onPermissionRequestSuccess();

    void onPermissionRequestDenied();

    void onPermissionRequestNeverAskAgain();
}
