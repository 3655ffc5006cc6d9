/*
 * Checks the permission round trip. A plain activity calls VkPermissionAct.requestPermission for
 * camera and microphone, which starts VkPermissionAct. That activity asks the system for exactly
 * those permissions, and once a result arrives it hands itself to the listener and finishes.
 */
package com.cyvonex.appengine.entrace.permisson;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VkPermissionActTest {

    @Test
    public void roomAsksForCameraAndMicAndHearsBackOnceTheUserAnswers() {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // A one-slot array lets the anonymous listener record which activity answered, since a
        // local captured by an inner class must be effectively final.
        final Activity[] answeredBy = new Activity[1];

        VkPermissionAct.requestPermission(room, wanted, new VkPermissionAct.RequestListener() {
            @Override
            public void onRequestCallback(Activity act) {
                answeredBy[0] = act;
            }
        });

        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(VkPermissionAct.class.getName(), started.getComponent().getClassName());
        // The captured intent is replayed into a real VkPermissionAct so that its own permission
        // request can be read off its shadow.
        VkPermissionAct act = Robolectric.buildActivity(VkPermissionAct.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertArrayEquals(wanted, request.requestedPermissions);

        // One grant and one denial are fed back, and the listener still fires, so it does not wait
        // for every permission to be granted.
        act.onRequestPermissionsResult(request.requestCode, wanted,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertSame(act, answeredBy[0]);
        assertTrue(act.isFinishing());
    }
}
