/*
 * Plays a song video by route against the test backend, waits until the backend records the
 * mission, then gives the running screen a new url and checks that the player switched. records()
 * reads the backend's song_records state and counts its "studentId" keys, so the wait compares
 * against the count taken before the launch. The ShadowMediaPlayer create listener keeps the
 * newest player, which the final assert reads.
 */
package com.cyvonex.nezha.song;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Routes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SongVideoTest {

    /**
     * Set by the create listener each time a player is made, so it always holds the newest one.
     */
    private ShadowMediaPlayer lastPlayer;

    private static int records() throws Exception {
        try (InputStream in = new URL(Backend.url() + "stub/state/song_records").openStream()) {
            // With the \A delimiter, next() returns the whole response body as one token.
            String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Counts by splitting on the key: a body with two "studentId" entries splits into
            // three pieces, giving 2.
            return text.split("\"studentId\"").length - 1;
        }
    }

    @Test
    public void songVideoPlaysReportsTheMissionRecordAndPlaysANewUrl() throws Exception {
        // ARouter is pointed at this test's app first, because launchByRoute navigates by route.
        Application app = Routes.use(Backend.use());
        AccountHelper.saveLoginInfo("demo-token-f1001", "13800000001", "2001", "f1001");
        String first = Backend.url() + "files/video/goodbye.mp4";
        String second = Backend.url() + "files/video/hello.mp4";
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        int before = records();

        VideoActivityPlayUrl.launchByRoute(first, "song-1", VideoActivityPlayUrl.sourceCircle);
        // The routed intent is started from the application, so it is taken from the app's shadow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<VideoActivityPlayUrl> video = Robolectric.buildActivity(VideoActivityPlayUrl.class, intent).setup();
        Backend.await("the mission record", () -> {
            try {
                return records() > before;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // newIntent hands the second url to the same activity instead of building another one.
        video.newIntent(new Intent(intent).putExtra("url", second));
        assertEquals(DataSource.toDataSource(second), lastPlayer.getDataSource());
        video.pause().stop().destroy(); // its progress ticks would run on into the next tests
    }
}
