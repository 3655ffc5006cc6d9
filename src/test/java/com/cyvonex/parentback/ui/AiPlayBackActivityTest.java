package com.cyvonex.parentback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.cyvonex.aiplayback.webmedia.player.PBEmptyPlayer;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.nezha.testing.Backend;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AiPlayBackActivityTest.PageScripts.class)
public class AiPlayBackActivityTest {

    /**
     * The query string with its '&' shows the page URL arrives whole after routing.
     */
    static final String PAGE_URL = "https://playback.example/replay?lessonId=9&from=parent";

    /** Keeps every script the app runs in a web view: what the page is told. */
    @Implements(WebView.class)
    public static class PageScripts extends ShadowWebView {
        /**
         * Static, so it is shared by every test in the class; a test that reads it clears it
         * first, as the media test does.
         */
        static final List<String> scripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Forwarding to the superclass keeps the default shadow behaviour for the script and
            // its callback.
            super.evaluateJavascript(script, callback);
        }
    }

    private static ActivityController<AiPlayBackActivity> openByRoute() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the screen starts, since the page is expected to load
        // only once they are held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The page URL is encoded twice, and the first test expects exactly PAGE_URL to be loaded,
        // so routing and the screen together must undo both encodings.
        RouterManager.getInstance()
                .buildPostcard("/playback/root?url=" + Uri.encode(Uri.encode(PAGE_URL)))
                .navigation(main);
        // The router's start is only recorded on main, so the routed intent is read here and
        // replayed with buildActivity.
        Intent routed = shadowOf(main).getNextStartedActivity();
        assertEquals(AiPlayBackActivity.class.getName(), routed.getComponent().getClassName());

        ActivityController<AiPlayBackActivity> screen = Robolectric.buildActivity(AiPlayBackActivity.class, routed).setup();
        // Idling the main looper runs work the screen posted during setup, such as the page load,
        // before the controller is returned.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void routedScreenLoadsTheDecodedPageOncePermissionIsGranted() {
        AiPlayBackActivity screen = openByRoute().get();

        assertEquals(PAGE_URL, shadowOf(screen.webView).getLastLoadedUrl());
    }

    /** The page calls a "playback" method through the bridge. */
    private static void page(AiPlayBackActivity screen, String method, String data) {
        // Hands the bridge URL to the web view's client as if the page had navigated to it; the
        // method becomes the path segment and the data a URL-encoded query parameter.
        shadowOf(screen.webView).getWebViewClient().shouldOverrideUrlLoading(screen.webView,
                "vkappbridge://playback/" + method + "?data=" + Uri.encode(data));
    }

    /** The media the page was sent with a method, each as its JSON. */
    private static List<JSONObject> told(String method) throws Exception {
        List<JSONObject> medias = new ArrayList<>();
        for (String script : PageScripts.scripts) {
            if (!script.contains("\"method\":\"" + method + "\"")) continue;
            // Each script is taken to be a single call with one JSON argument, so the text between
            // the first '(' and the last ')' is parsed; a single media object under data.data is
            // wrapped into a one-item array.
            JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
            Object data = message.getJSONObject("data").get("data");
            JSONArray list = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
            for (int i = 0; i < list.length(); i++) medias.add(list.getJSONObject(i));
        }
        return medias;
    }

    private static boolean toldOf(String method, int mid, String field, double value) throws Exception {
        for (JSONObject media : told(method)) {
            // Exact double comparison, matching whole-number fields and the given value as sent.
            if (media.getInt("mid") == mid && media.getDouble(field) == value) return true;
        }
        return false;
    }

    @Test
    public void pageMediaCallsPlayTwoVideosThatReportBackAndTakePauseAndSeek() throws Exception {
        String hello = Backend.url() + "files/video/hello.mp4";
        String colours = Backend.url() + "files/video/colours.mp4";
        PageScripts.scripts.clear();
        ActivityController<AiPlayBackActivity> controller = openByRoute();
        AiPlayBackActivity screen = controller.get();

        // Media 1 has zIndex -1 and media 2 has zIndex 1, and the assertions below expect the
        // players to land behind (index 0) and in front of (index 2) the web view at index 1 in
        // the same parent.
        page(screen, "createMedia", "[{\"mid\":1,\"config\":{\"zIndex\":-1,\"rect\":{\"x\":0,\"y\":0,\"w\":320,\"h\":180}}},"
                + "{\"mid\":2,\"config\":{\"zIndex\":1,\"rect\":{\"x\":320,\"y\":0,\"w\":160,\"h\":90}}}]");
        ViewGroup players = (ViewGroup) screen.webView.getParent();
        assertEquals(3, players.getChildCount());
        PBEmptyPlayer teacher = (PBEmptyPlayer) players.getChildAt(0);
        PBEmptyPlayer student = (PBEmptyPlayer) players.getChildAt(2);
        assertEquals(screen.webView, players.getChildAt(1));

        page(screen, "prepareMedias", "[{\"mid\":1,\"url\":\"" + hello + "\"},{\"mid\":2,\"url\":\"" + colours + "\"}]");
        // Lets work posted by prepare run before play is asked for.
        ShadowLooper.idleMainLooper();
        page(screen, "playMedias", "[{\"mid\":1},{\"mid\":2}]");
        // toldOf throws checked exceptions, so inside the lambda they are rethrown as
        // AssertionError.
        Backend.await("progress of both videos", () -> {
            try {
                return toldOf("rpMediaProgress", 1, "nativeDuration", 6) && toldOf("rpMediaProgress", 2, "nativeDuration", 10);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(toldOf("rpMediaStatus", 1, "nativeStatus", 3));
        assertTrue(toldOf("rpMediaStatus", 2, "nativeStatus", 3));

        // Buffers are asserted with no wait, so the reply is expected during the bridge call
        // itself.
        page(screen, "getCurrentBuffers", "[{\"mid\":1},{\"mid\":2}]");
        assertTrue(toldOf("rpReturnCurrentBuffers", 1, "nativeBuffer", 100));
        assertTrue(toldOf("rpReturnCurrentBuffers", 2, "nativeBuffer", 100));

        page(screen, "pause", "[{\"mid\":1}]");
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, teacher.getCurrentState());
        assertTrue(toldOf("rpMediaStatus", 1, "nativeStatus", 4));

        // The uptime is taken before the seek because idling the looper advances the clock; the
        // expected position is 7500 ms plus that elapsed time, so 16 ms of frames gives 7516.
        long seekedAt = SystemClock.uptimeMillis();
        page(screen, "seek", "[{\"mid\":2,\"time\":7.5}]");
        ShadowLooper.idleMainLooper();
        // the video plays on from 7.5 s while the looper's frames move the clock
        assertEquals(7500 + SystemClock.uptimeMillis() - seekedAt, student.getCurrentPositionWhenPlaying());
        // Exactly one seek-over report, since the scripts were cleared at the start and one seek
        // was sent.
        assertEquals(1, told("rpSeekOver").size());
        Backend.await("the second video's end, told to the page", () -> {
            try {
                return toldOf("rpMediaStatus", 2, "nativeStatus", 5);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Takes the screen through pause, stop and destroy so it ends inside the test.
        controller.pause().stop().destroy();
    }
}
