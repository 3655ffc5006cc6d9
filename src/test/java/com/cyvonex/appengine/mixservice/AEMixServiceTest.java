/*
 * Checks that AEMixService turns the page's remixplay actions into mixing commands sent to the
 * controller's inner micCtrl service. Mic registers under micCtrl and records each command's
 * action, while NoPage lets the controller run with a bridge that ignores everything. Action 1
 * starts mixing a file, and 2, 3 and 4 then pause, resume and stop it. Each must produce exactly
 * one command, in that order.
 */
package com.cyvonex.appengine.mixservice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.cyvonex.appengine.module_controller.bridge.AECommonBridge;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEController;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Background music of the room: the page's remixplay actions become the engine's mixing commands.
 */
@RunWith(RobolectricTestRunner.class)
public class AEMixServiceTest {

    /** Stands where the RTC service answers micCtrl: records the mixing actions it is sent. */
    static class Mic implements AECommonService, AEInnerService {
        /**
         * Filled in call order by innerServiceCallback, so its toString gives an ordered list such
         * as [startMixing].
         */
        final List<String> actions = new ArrayList<>();
        /**
         * Mic claims no service names for page calls; only its inner name below matters here.
         */
        @Override public Set<String> serviceNames() { return new HashSet<>(); }
        @Override public void invokeServiceWithMethod(String s, Map<String, String> p, AECommonCallback c) { }
        @Override public void serviceCallback(String s, String f, Object p, AENativeCallback c) { }
        @Override public void bindController(AEControllerInterface controller) { }
        @Override public void release() { }
        /**
         * The single inner name micCtrl is the one the mix service's commands reach.
         */
        @Override public Set<String> innerServiceNames() { return Collections.singleton("micCtrl"); }
        @Override public void innerInvokeServiceWithMethod(String s, Map<String, Object> p, AEInnerCallback c) { }
        @Override public void innerServiceCallback(String s, Map<String, Object> params, AEInnerCallback c) {
            try {
                // Each command carries its payload as JSON text under data; only the payload's
                // action field is kept.
                actions.add(new JSONObject((String) params.get("data")).getString("action"));
            } catch (Exception e) {
                // A payload that is not JSON or has no action fails the test at once instead of
                // being skipped.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A bridge that discards every call, since this test only looks at the commands Mic receives.
     */
    static class NoPage implements AECommonBridge {
        @Override public void nativeInvokeMethod(String service, String function, Object args, AENativeCallback cb) { }
        @Override public void uiInvokeMethod(Uri uri) { }
        @Override public void bindController(AEControllerInterface controller) { }
        @Override public void addServiceByName(String serviceName) { }
        @Override public void removeServiceByName(String serviceName) { }
        @Override public void addServiceByNameAndView(String serviceName, RelativeLayout rootLayout) { }
    }

    private AEController controller;
    private Mic mic;
    private String music;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        controller = new AEController(new NoPage());
        mic = new Mic();
        // Both services share the one controller, which is what lets the mix service reach Mic.
        controller.addService(mic);
        controller.addService(new AEMixService());
        // A real, empty temporary file gives the start action a path that exists, and its absolute
        // path serves as both url and path.
        File file = File.createTempFile("music", ".mp3");
        music = file.getAbsolutePath();
    }

    private void remixplay(int action, JSONObject data) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("type", "remixplay");
        // data is turned into a string before it goes into content, so the payload is JSON text
        // nested inside JSON.
        params.put("content", new JSONObject().put("action", action).put("data", data.toString()).toString());
        controller.invokeServiceWithMethod("AERoomKit", "callNative", params, null);
    }

    @Test
    public void pauseResumeAndStopOfTheBackgroundMusicEachSendTheirOwnCommandOnce() throws Exception {
        remixplay(1, new JSONObject().put("url", music).put("path", music));
        assertEquals("[startMixing]", mic.actions.toString());

        // The later actions give only the url, the same one that was passed to start.
        remixplay(2, new JSONObject().put("url", music));
        remixplay(3, new JSONObject().put("url", music));
        remixplay(4, new JSONObject().put("url", music));

        assertEquals("[startMixing, pauseMixing, resumeMixing, stopMixing]", mic.actions.toString());
    }
}
