/*
 * Drives AEMediaService through an AEController wired to a RecordingPage. It sends mediaCtrl
 * commands the way the page would and reads the mediaStatus events the page receives back through
 * mediaCtrlCallback. Each command is followed by draining the main looper, so anything the service
 * posts to the main thread reaches the page before the test looks.
 */
package com.cyvonex.appengine.mediaservice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cyvonex.appengine.RecordingPage;
import com.cyvonex.appengine.module_controller.controller.AEController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Media the page plays in the room: its mediaCtrl calls drive a player and the player's states
 * come back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AEMediaServiceTest {

    private RecordingPage page;
    private AEController controller;

    @Before
    public void setUp() {
        // A started activity exists before the controller is built; the test keeps no reference to
        // it.
        Robolectric.buildActivity(Activity.class).setup();
        page = new RecordingPage();
        controller = new AEController(page);
        controller.addService(new AEMediaService());
    }

    @After
    public void tearDown() {
        // The controller is released after each test so no state carries into the next.
        controller.release();
    }

    private void mediaCtrl(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "mediaCtrl");
        params.put("content", content);
        // Module AEMediaKit and method callNative select the service, and the null callback means
        // no direct answer is read. Only events sent to the page are checked.
        controller.invokeServiceWithMethod("AEMediaKit", "callNative", params, null);
        ShadowLooper.idleMainLooper();
    }

    private JSONObject lastStatus() {
        List<Object> media = page.argsOf("mediaCtrlCallback");
        // Scans backwards so the newest mediaStatus wins; other event kinds sent on the same
        // callback function are skipped.
        for (int i = media.size() - 1; i >= 0; i--) {
            if ("mediaStatus".equals(((JSONObject) media.get(i)).optString("event"))) {
                return (JSONObject) media.get(i);
            }
        }
        throw new AssertionError("no media status reached the page");
    }

    @Test
    public void localFileIsPlayedAsAFileUrlAndItsStatesReachThePage() {
        mediaCtrl("{\"action\":\"play\",\"uid\":\"m1\",\"url\":\"/sdcard/lesson/intro.mp4\"}");

        JSONObject status = lastStatus();
        assertEquals(AEMediaUtils.status_playing, status.optInt("status"));
        assertEquals("m1", status.optString("uid"));
        assertEquals("file:///sdcard/lesson/intro.mp4", status.optString("url"));

        mediaCtrl("{\"action\":\"pause\",\"uid\":\"m1\"}");
        assertEquals(AEMediaUtils.status_paused, lastStatus().optInt("status"));

        mediaCtrl("{\"action\":\"resume\",\"uid\":\"m1\"}");
        assertEquals(AEMediaUtils.status_playing, lastStatus().optInt("status"));
    }

    @Test
    public void callsForAPlayerThatWasNeverStartedChangeNothing() {
        mediaCtrl("{\"action\":\"pause\",\"uid\":\"nobody\"}");
        mediaCtrl("{\"action\":\"bogus\",\"uid\":\"nobody\"}");
        mediaCtrl("not json");

        // An unknown uid, an unknown action and content that is not JSON all leave the page
        // without any mediaCtrlCallback, and none of them throws.
        assertEquals(0, page.argsOf("mediaCtrlCallback").size());
    }
}
