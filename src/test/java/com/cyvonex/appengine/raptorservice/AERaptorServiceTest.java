/*
 * Drives AERaptorService through AEController the way the page does. createEngine, initClassroom
 * and startClassroom enter the room, and classroom states come back to the page through
 * classroomStateCallback. It also covers the inner exit call, which is answered through an
 * AEInnerCallback once the engine is released. An exit asked for while the room is still being
 * entered waits for the enter to finish. Each page call drains the main looper so that posted
 * states are recorded before the checks.
 */
package com.cyvonex.appengine.raptorservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvonex.appengine.RecordingPage;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.controller.AEController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's RTC service driven the way the page drives it, against the native engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AERaptorServiceTest {

    static class Answer extends AEInnerCallback {
        /**
         * Every answer is kept in arrival order, because one exit can be answered more than once.
         */
        final List<Map<String, String>> answers = new ArrayList<>();
        @Override
        public void executeCallback(Map<String, String> map) {
            answers.add(map);
        }
    }

    private RecordingPage page;
    private AEController controller;

    @Before
    public void setUp() {
        Robolectric.buildActivity(Activity.class).setup();
        page = new RecordingPage();
        controller = new AEController(page);
        controller.addService(new AERaptorService());
    }

    private void pageCalls(String type, String content, AECommonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        controller.invokeServiceWithMethod("AERoomKit", "callNative", params, callback);
        ShadowLooper.idleMainLooper();
    }

    private boolean pageGot(String state) {
        for (RecordingPage.Call call : page.calls) {
            if (call.service.equals("AERoomKit") && call.function.equals("classroomStateCallback")
                    && String.valueOf(call.args).equals(state)) {
                return true;
            }
        }
        return false;
    }

    private void enterRoom() {
        // apptype and roomtype are passed as the page sends them; the later two calls carry empty
        // content.
        pageCalls("createEngine", "{\"apptype\":2,\"roomtype\":1}", null);
        pageCalls("initClassroom", "{}", null);
        pageCalls("startClassroom", "{}", null);
    }

    @Test
    public void enterSuccessReachesThePageAndANativeExitIsAnsweredOnceTheEngineIsReleased() {
        enterRoom();

        assertTrue(pageGot("VK_CLASSROOM_STATE_JOINROOM_SUCCESS"));
        assertTrue(pageGot("ENTER_ROOM_SUCCESS"));

        Answer exit = new Answer();
        Map<String, Object> params = new HashMap<>();
        params.put("data", "nativeExit");
        controller.innerInvokeServiceWithMethod("inner_exitRoom", params, exit);
        // Nothing is answered during the call itself; the answer waits for work posted to the main
        // looper.
        assertTrue(exit.answers.isEmpty());
        ShadowLooper.idleMainLooper();

        assertTrue(pageGot("VK_CLASSROOM_STATE_EXITROOM_SUCCESS"));
        // It is the last answer, not the first, that carries state success.
        assertEquals("success", exit.answers.get(exit.answers.size() - 1).get("state"));
        assertTrue(pageGot("VK_CLASSROOM_STATE_RELEASE_CLASSROOM_END"));
    }

    @Test
    public void exitWithNoRoomIsAnsweredAtOnceWithSuccessCode() throws Exception {
        Answer exit = new Answer();
        // With no room entered and empty params, the exit is answered at once, before any looper
        // is drained.
        controller.innerInvokeServiceWithMethod("inner_exitRoom", new HashMap<String, Object>(), exit);

        // The first answer is the page-style reply, code 200 with a data JSON whose own code is 0.
        // The second carries state success.
        assertEquals("200", exit.answers.get(0).get("code"));
        assertEquals(0, new JSONObject(exit.answers.get(0).get("data")).getInt("code"));
        assertEquals("success", exit.answers.get(1).get("state"));
    }

    @Test
    public void exitAskedForWhileEnteringIsCarriedOutWhenTheEnterCompletes() {
        pageCalls("createEngine", "{\"apptype\":2,\"roomtype\":1}", null);
        pageCalls("initClassroom", "{}", null);
        // An exit sent before startClassroom is held, so no EXITROOM_START state reaches the page
        // yet.
        pageCalls("exitClassroom", "{}", null);
        assertTrue(!pageGot("VK_CLASSROOM_STATE_EXITROOM_START"));

        pageCalls("startClassroom", "{}", null);

        assertTrue(pageGot("VK_CLASSROOM_STATE_EXITROOM_SUCCESS"));
        // Once the enter completes, the held exit runs, and the page sees the exit succeed without
        // ever getting ENTER_ROOM_SUCCESS.
        assertTrue(!pageGot("ENTER_ROOM_SUCCESS"));
    }

    @Test
    public void callWithContentThatIsNotJsonFailsBackToThePage() {
        final Map<String, String>[] answer = new Map[1];
        pageCalls("micCtrl", "not json", new AECommonCallback() {
            @Override
            public void executeCallback(Map<String, String> result) {
                answer[0] = result;
            }
        });

        assertNotNull(answer[0]);
        assertEquals("200", answer[0].get("code"));
        // Malformed content still gets a 200 answer; the failure shows only in the data JSON,
        // which ends in code -1.
        assertTrue(answer[0].get("data").endsWith("\"code\":-1}"));
    }
}
