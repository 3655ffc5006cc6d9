/*
 * Checks what happens when a push notification is opened. NzPushIntentService is run with an
 * opened-notification intent, and its extras JSON decides which intent is started. With the app in
 * the background, the intent must be for MainActivity, marked as from a notification, with a type
 * that follows eventType.
 */
package com.cyvonex.nezha.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.testing.Backend;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Builds an opened-notification intent with a title, a summary and the given extras JSON, then
     * runs the service through create and startCommand. It waits until an activity start is
     * recorded. getNextStartedActivity removes that start, so a second call sees only the next
     * push's intent.
     */
    private static Intent open(Application app, String extras) {
        Intent push = new Intent(app, NzPushIntentService.class).setAction(AliyunMessageIntentService.ACTION_NOTIFICATION_OPENED)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, "Nezha").putExtra(AliyunMessageIntentService.EXTRA_SUMMARY, "hello")
                .putExtra(AliyunMessageIntentService.EXTRA_EXTRAS, extras);
        Robolectric.buildService(NzPushIntentService.class, push).create().startCommand(0, 1);
        Backend.await("the opened push", () -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedPushOpensMainOnTheSongPageOrTheClassFeedAsItsExtrasSay() {
        Application app = Backend.use();
        // the app is in the background: the opened push starts Main in a new task
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());

        // ENTER_CHILD_SONG_VIEW maps to type childSong, and LESSON_REPORT to classFeed.
        Intent song = open(app, "{\"eventType\":\"ENTER_CHILD_SONG_VIEW\"}");
        assertEquals(MainActivity.class.getName(), song.getComponent().getClassName());
        assertEquals("notification", song.getStringExtra("from"));
        assertEquals("childSong", song.getStringExtra("type"));

        Intent feed = open(app, "{\"eventType\":\"LESSON_REPORT\"}");
        assertEquals(MainActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("classFeed", feed.getStringExtra("type"));
    }
}
