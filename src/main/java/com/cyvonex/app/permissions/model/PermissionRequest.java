/*
 * Holds an array of permission names. The array is stored and returned as is, never copied.
 */
package com.cyvonex.app.permissions.model;

/**
 * One queued request: the permissions to ask for together.
 */
public class PermissionRequest {
    private String[] permissionArray;

    public String[] getPermissionArray() {
        return permissionArray;
    }

    public void setPermissionArray(String[] permissionArray) {
        this.permissionArray = permissionArray;
    }
}
