package com.cyvonex.appengine.raptorservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.cyvonex.appengine.module_controller.bridge.AECommonBridge;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEController;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.seminole.AppType;
import com.cyvonex.seminole.ClassroomType;
import com.cyvonex.seminole.ISApiObserver;
import com.cyvonex.seminole.ISAudioFrame;
import com.cyvonex.seminole.ISAudioObserver;
import com.cyvonex.seminole.ISEventLooper;
import com.cyvonex.seminole.ISLogger;
import com.cyvonex.seminole.ISNetworkObserver;
import com.cyvonex.seminole.ISSignalObserver;
import com.cyvonex.seminole.ISVideoFrame;
import com.cyvonex.seminole.ISVideoObserver;
import com.cyvonex.seminole.SeminoleApi;
import com.cyvonex.seminole.SignalApi;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * The room's RTC service driven the way the page drives it, with the native engine replaced by a
 * recording engine whose classroom states the test reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.cyvonex.raptor", "com.cyvonex.seminole"},
        shadows = {AERaptorServiceTest.ShadowSeminoleApi.class})
public class AERaptorServiceTest {

    /** The native engine factory hands out the test's engine. */
    @Implements(SeminoleApi.class)
    public static class ShadowSeminoleApi {
        static RecordingEngine engine;

        @Implementation
        protected static SeminoleApi createEngine(AppType appType, ClassroomType classroomType, ISLogger logger, ISEventLooper looper) {
            return engine;
        }
    }

    /** Records the calls the service makes and keeps the observer the engine reports through. */
    static class RecordingEngine extends SeminoleApi {
        final List<String> calls = new ArrayList<>();
        ISApiObserver api;

        void report(String state) {
            api.onClassroomState(state, 0, "");
            ShadowLooper.idleMainLooper();
        }

        @Override public SignalApi getSinalInstance() { return null; }
        @Override public void sendSignalMsg(String json) { calls.add("sendSignalMsg"); }
        @Override public boolean setHostAddress(String ipaddr) { calls.add("setHostAddress"); return true; }
        @Override public boolean setAccessToken(String pToken) { calls.add("setAccessToken"); return true; }
        @Override public void setProxy(boolean enable, String address, int port) { }
        @Override public void setLogLevel(int pLevel, String pLogPath) { }
        @Override public void setApiObserver(ISApiObserver pObserver) { api = pObserver; }
        @Override public void setNetworkObserver(ISNetworkObserver pObserver) { }
        @Override public void setVideoObserver(ISVideoObserver pObserver) { }
        @Override public void setAudioObserver(ISAudioObserver pObserver) { }
        @Override public void setSignalObserver(ISSignalObserver pObserver) { }
        @Override public void setNetworkStatus(String status) { }
        @Override public void setAppStatus(String status) { }
        @Override public void sendVideoFrame(int pFmt, int pDestFmt, int pRotation, ISVideoFrame pFrame) { }
        @Override public void sendAudioFrame(ISAudioFrame pFrame) { }
        @Override public void setQoeEvent(String args) { }
        @Override public void cameraCtrl(String pJson) { calls.add("cameraCtrl"); }
        @Override public void micCtrl(String pJson) { calls.add("micCtrl"); }
        @Override public void speakerCtrl(String pJson) { calls.add("speakerCtrl"); }
        @Override public void roomCtrl(String pJson) { calls.add("roomCtrl"); }
        @Override public void externalCtrl(String pJson) { }
        @Override public boolean initClassroom(String pClassroomId) { calls.add("initClassroom"); return true; }
        @Override public boolean startClassroom(String pClassroomId) { calls.add("startClassroom"); return true; }
        @Override public boolean enterClassroom(String pClassroomId) { calls.add("enterClassroom"); return true; }
        @Override public boolean exitClassroom() { calls.add("exitClassroom"); return true; }
        @Override public boolean destroyEngine() { calls.add("destroyEngine"); return true; }
        @Override public void testEntry(String json) { }
        @Override public boolean destroyAll() { return true; }
    }

    /** The page: records what reaches it. */
    static class PageBridge implements AECommonBridge {
        final List<String> received = new ArrayList<>();
        @Override public void nativeInvokeMethod(String service, String function, Object args, AENativeCallback cb) {
            received.add(service + "/" + function + ":" + args);
        }
        @Override public void uiInvokeMethod(Uri uri) { }
        @Override public void bindController(AEControllerInterface controller) { }
        @Override public void addServiceByName(String serviceName) { }
        @Override public void removeServiceByName(String serviceName) { }
        @Override public void addServiceByNameAndView(String serviceName, RelativeLayout rootLayout) { }
    }

    static class Answer extends AEInnerCallback {
        final List<Map<String, String>> answers = new ArrayList<>();
        @Override
        public void executeCallback(Map<String, String> map) {
            answers.add(map);
        }
    }

    private RecordingEngine engine;
    private PageBridge page;
    private AEController controller;

    @Before
    public void setUp() {
        Robolectric.buildActivity(Activity.class).setup();
        engine = new RecordingEngine();
        ShadowSeminoleApi.engine = engine;
        page = new PageBridge();
        controller = new AEController(page);
        controller.addService(new AERaptorService());
    }

    private void pageCalls(String type, String content, AECommonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("content", content);
        controller.invokeServiceWithMethod("AERoomKit", "callNative", params, callback);
    }

    private void enterRoom() {
        pageCalls("createEngine", "{\"apptype\":2,\"roomtype\":1}", null);
        pageCalls("initClassroom", "{}", null);
        engine.report("VK_CLASSROOM_STATE_JOINROOM_START");
        pageCalls("startClassroom", "{}", null);
        engine.report("ENTER_ROOM_SUCCESS");
    }

    @Test
    public void enterSuccessReachesThePageAndANativeExitIsAnsweredOnceTheEngineIsReleased() {
        enterRoom();

        assertEquals("[initClassroom, startClassroom]", engine.calls.toString());
        assertTrue(page.received.contains("AERoomKit/classroomStateCallback:ENTER_ROOM_SUCCESS"));

        Answer exit = new Answer();
        Map<String, Object> params = new HashMap<>();
        params.put("data", "nativeExit");
        controller.innerInvokeServiceWithMethod("inner_exitRoom", params, exit);
        assertTrue(engine.calls.contains("exitClassroom"));
        assertTrue(exit.answers.isEmpty());

        engine.report("VK_CLASSROOM_STATE_EXITROOM_START");
        engine.report("VK_CLASSROOM_STATE_EXITROOM_SUCCESS");
        assertTrue(engine.calls.contains("destroyEngine"));
        engine.report("VK_CLASSROOM_STATE_RELEASE_CLASSROOM_END");

        assertEquals("success", exit.answers.get(exit.answers.size() - 1).get("state"));
        assertTrue(page.received.contains("AERoomKit/classroomStateCallback:VK_CLASSROOM_STATE_RELEASE_CLASSROOM_END"));
    }

    @Test
    public void exitWithNoRoomIsAnsweredAtOnceWithSuccessCode() throws Exception {
        Answer exit = new Answer();
        controller.innerInvokeServiceWithMethod("inner_exitRoom", new HashMap<String, Object>(), exit);

        assertTrue(engine.calls.isEmpty());
        assertEquals("200", exit.answers.get(0).get("code"));
        assertEquals(0, new JSONObject(exit.answers.get(0).get("data")).getInt("code"));
        assertEquals("success", exit.answers.get(1).get("state"));
    }

    @Test
    public void exitAskedForWhileEnteringIsCarriedOutWhenTheEnterCompletes() {
        pageCalls("createEngine", "{\"apptype\":2,\"roomtype\":1}", null);
        pageCalls("initClassroom", "{}", null);
        engine.report("VK_CLASSROOM_STATE_JOINROOM_START");
        pageCalls("exitClassroom", "{}", null);
        assertTrue(!engine.calls.contains("exitClassroom"));

        engine.report("ENTER_ROOM_SUCCESS");

        assertTrue(engine.calls.contains("exitClassroom"));
        assertTrue(!page.received.contains("AERoomKit/classroomStateCallback:ENTER_ROOM_SUCCESS"));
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
        assertTrue(answer[0].get("data").endsWith("\"code\":-1}"));
        assertTrue(engine.calls.isEmpty());
    }
}
