/*
 * Drives the FM audio module with bridge URLs, the way a page would. The first test sends init
 * with a two-song list, then play, next, pause and a timer, and after each step checks
 * FmPlayerManager's state and the notification service. The second test checks that a songs list
 * that is not JSON gets exactly one answer, and that the answer carries result false.
 */
package com.cyvonex.nezha.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.nezha.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FmPlayTest {

    /**
     * Sends one bridge call, then runs 100 ms of the main looper's posted work so that the call's
     * effects are visible to the next assertion.
     */
    private static void call(HyperWebView view, String url) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void pagePlaysAListWithNotificationNextPauseAndTimer() {
        Application app = RuntimeEnvironment.getApplication();
        String first = Backend.url() + "files/audio/hello.mp3";
        String second = Backend.url() + "files/audio/abc.mp3";
        HyperWebView page = new HyperWebView(Robolectric.buildActivity(Activity.class).setup().get());
        page.loadUrl("https://learn.example/web/fm");

        // targetUrl and songsList are encoded because they hold their own separators and JSON; #i1
        // is the callback id that the answer must carry.
        call(page, "vkappbridge://audio/init?businessCode=fm&targetUrl=" + Uri.encode("https://learn.example/web/fm")
                + "&songsList=" + Uri.encode("[{\"name\":\"Hello\",\"audio\":\"" + first + "\"},{\"name\":\"ABC\",\"audio\":\"" + second + "\"}]") + "#i1");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"result\":true"));
        call(page, "vkappbridge://audio/play?index=0");

        FmPlayerManager player = FmPlayerManager.getInstance();
        assertTrue(player.isPlaying());
        assertEquals("Hello", player.getCurrentSong().getName());
        // Playing only records a start of AudioService, so the service is built and started by
        // hand before the notification is checked.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AudioService.class, service).create().startCommand(0, 1);
        assertTrue(FmPlayerManager.isNotificationShowing());

        call(page, "vkappbridge://audio/next");
        assertEquals("ABC", player.getCurrentSong().getName());
        assertTrue(player.isPlaying());
        call(page, "vkappbridge://audio/pause");
        assertEquals(FmPlayerManager.STATUS_PAUSE, player.getStatus());

        call(page, "vkappbridge://audio/play?index=-1");
        call(page, "vkappbridge://audio/time_off?time=1");
        // Two seconds of main-looper time run after the timer call, and the test expects
        // STATUS_PAUSE once they have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(FmPlayerManager.STATUS_PAUSE, player.getStatus());
    }

    @Test
    public void aBadSongsListIsAnsweredOnceWithTheError() {
        List<String> answers = new ArrayList<>();
        // Every script the bridge sends is kept, not only the last one, so a second reply would
        // show up in the count.
        HyperWebView page = new HyperWebView(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                answers.add(script);
            }
        };
        page.loadUrl("https://learn.example/web/fm");

        call(page, "vkappbridge://audio/init?businessCode=fm&songsList=" + Uri.encode("not a list") + "#i2");
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).contains("\"result\":false"));
    }
}
