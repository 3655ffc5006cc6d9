/*
 * Checks the permission queue: requests made while one is pending wait their turn, one request
 * screen serves them all in order, and a permission already held is answered at once. recorder
 * turns each callback into a "name:outcome" string in a shared list, so the order of the list is
 * the order in which the outcomes arrived.
 */
package com.cyvonex.app.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cyvonex.app.permissions.activity.PermissionRequestActivity;
import com.cyvonex.app.permissions.iinterface.OnRequestPermissionResult;
import com.cyvonex.app.permissions.queue.PermissionRequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionQueueTest {

    private OnRequestPermissionResult recorder(final List<String> results, final String name) {
        return new OnRequestPermissionResult() {
            @Override
            public void onPermissionRequestSuccess() {
                results.add(name + ":granted");
            }

            @Override
            public void onPermissionRequestDenied() {
                results.add(name + ":denied");
            }

            @Override
            public void onPermissionRequestNeverAskAgain() {
                results.add(name + ":never");
            }
        };
    }

    @Test
    public void queuedRequestsAreAskedOneAfterAnotherThroughTheRequestScreen() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> results = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};
        String[] audio = {Manifest.permission.RECORD_AUDIO};

        PermissionHelper.requestPermissions(app, camera, recorder(results, "camera"));
        PermissionHelper.requestPermissions(app, audio, recorder(results, "audio"));
        // Two requests but one screen: the second is queued behind the first, hence one started
        // activity and two pending entries.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, PermissionRequestQueue.getInstance().getPendingCount());

        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, started).setup().get();
        // Both results use request code 1, and the outcomes land in the order the requests were
        // queued.
        activity.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, audio, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("camera:granted", results.get(0));
        // Only the prefix is checked, so either a denied or a never-ask-again outcome passes.
        assertTrue(results.get(1).startsWith("audio:"));
        // With both outcomes delivered, the queue holds no current request and the screen finishes
        // itself.
        assertNull(PermissionRequestQueue.getInstance().getCurrentRequest());
        assertTrue(activity.isFinishing());

        // a permission already held answers at once, with no screen
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the system permission prompts asked for above
        }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The permission is already granted, so the callback runs inside this call and the result
        // is in the list on the next line without idling any looper.
        PermissionHelper.requestPermissions(app, camera, recorder(results, "held"));
        assertEquals("held:granted", results.get(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
