/*
 * Simulates opening a class notification: MainActivity is started with from, type and
 * onlineClassId extras while agreed and signed in. After its backend calls, it must start
 * AERoomProductActivity with a url extra pointing at classroom.html and carrying the same
 * onlineClassId.
 */
package com.cyvonex.nezha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cyvonex.appengine.product.AERoomProductActivity;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomEntryTest {

    @Test
    public void anOpenedClassNotificationEntersTheRoomWithTheClassroomPageOfTheEnterRoomRouter() {
        Application app = Backend.use();
        AppPreferences.setAgree(true);
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        Intent opened = new Intent(app, MainActivity.class)
                .putExtra("from", "notification").putExtra("type", "classAERoom").putExtra("onlineClassId", "9001");
        Robolectric.buildActivity(MainActivity.class, opened).setup();

        // A one-element array lets the lambda keep the intent it polls, since a lambda cannot
        // assign a local variable.
        Intent[] room = new Intent[1];
        // Each poll takes one intent off the queue, so any activity started earlier is consumed
        // and passed over until the room's activity appears.
        Backend.await("the room", () -> (room[0] = shadowOf(app).getNextStartedActivity()) != null
                && room[0].getComponent().getClassName().equals(AERoomProductActivity.class.getName()));
        Uri page = Uri.parse(room[0].getStringExtra("url"));
        // Only the end of the path is checked, so the host in front of it can follow the backend.
        assertTrue(page.getPath(), page.getPath().endsWith("/files/h5/classroom.html"));
        assertEquals("9001", page.getQueryParameter("onlineClassId"));
    }
}
