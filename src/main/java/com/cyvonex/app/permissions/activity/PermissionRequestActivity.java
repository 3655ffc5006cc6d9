/*
 * A screen with no layout that drives the shared PermissionRequestQueue singleton. onCreate asks
 * for the queue's current request. Each result is classified as granted, never-ask-again or denied
 * and handed back to the queue, and then the activity asks the queue for its current request
 * again. It finishes when there is no request or the request has no permission array. The queue
 * must therefore move past an answered request, or the same request is asked again.
 */
package com.cyvonex.app.permissions.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.cyvonex.app.permissions.model.PermissionRequest;
import com.cyvonex.app.permissions.queue.PermissionRequestQueue;

/**
 * Works through the permission queue: asks for the current request's permissions, reports the
 * answer to the queue and goes on with the next request until none is left.
 */
public class PermissionRequestActivity extends Activity {

    private static final int REQUEST_CODE = 1;
    private PermissionRequest current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestNext();
    }

    private void requestNext() {
        current = PermissionRequestQueue.getInstance().getCurrentRequest();
        if (current == null || current.getPermissionArray() == null) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, current.getPermissionArray(), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (current == null) {
            finish();
            return;
        }
        // An empty grantResults array, which arrives when the request is interrupted, counts as
        // not granted.
        boolean granted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // A denied permission for which no rationale should be shown counts as permanently
                // refused. One such permission makes the whole request never-ask-again, even if
                // others were only denied.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }
        PermissionRequest answered = current;
        // Cleared before the queue is told, so current never points at a request that has already
        // been answered.
        current = null;
        if (granted) {
            PermissionRequestQueue.getInstance().onPermissionGranted(answered);
        } else if (neverAskAgain) {
            PermissionRequestQueue.getInstance().onPermissionNeverAskAgain(answered);
        } else {
            PermissionRequestQueue.getInstance().onPermissionDenied(answered);
        }
        requestNext();
    }
}
