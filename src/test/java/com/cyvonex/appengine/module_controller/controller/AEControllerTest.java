/*
 * Checks AEController's routing in both directions. A page call, named by module and method, is
 * handed to the service registered for that method, and the service's answer returns through the
 * caller's AECommonCallback. A service's reply goes out to the page after the main looper runs.
 * ReportService answers an information fetch with the class id it was built with and the device
 * section that was requested.
 */
package com.cyvonex.appengine.module_controller.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvonex.appengine.RecordingPage;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.reportservice.ReportService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AEControllerTest {

    @Test
    public void pageCallReachesReportServiceAndItsAnswerComesBack() throws Exception {
        AEController controller = new AEController(new RecordingPage());
        controller.addService(new ReportService("class-7", "user-3"));

        Map<String, String> params = new HashMap<>();
        params.put("type", "information");
        params.put("content", "{\"action\":\"fetch\",\"items\":[\"device\"]}");
        // A single-slot array lets the anonymous callback store the result it receives.
        final Map<String, String>[] answer = new Map[1];
        controller.invokeServiceWithMethod("AERoomKit", "callNative", params, new AECommonCallback() {
            @Override
            public void executeCallback(Map<String, String> result) {
                answer[0] = result;
            }
        });

        // The answer is present right after the call returns, so the report service answers
        // synchronously.
        assertNotNull(answer[0]);
        // code is the status as a string, and the payload itself is JSON text under data.
        assertEquals("200", answer[0].get("code"));
        JSONObject data = new JSONObject(answer[0].get("data"));
        assertEquals("class-7", data.getString("onlineClassId"));
        assertTrue(data.getJSONObject("device").has("model"));
    }

    @Test
    public void serviceReplyReachesThePageOnTheUiThread() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingPage page = new RecordingPage();
        AEController controller = new AEController(page);
        JSONObject state = new JSONObject();

        // Draining the main looper runs whatever the controller posted there, so the page call is
        // recorded before the checks.
        controller.serviceCallback("AERoomKit", "classroomStateCallback", state, new AENativeCallback());
        ShadowLooper.idleMainLooper();

        RecordingPage.Call last = page.calls.get(page.calls.size() - 1);
        assertEquals("AERoomKit", last.service);
        assertEquals("classroomStateCallback", last.function);
        // JSONObject does not override equals, so this passes only if the page got the very same
        // instance that was passed in.
        assertEquals(state, last.args);
        activity.finish();
    }

    @Test
    public void callWithNoServiceForItsMethodIsDroppedAndServicesAreKeyedByMethodNotModule() {
        AEController controller = new AEController(new RecordingPage());
        controller.addService(new ReportService("c", "u"));
        Map<String, String> params = new HashMap<>();
        params.put("type", "information");
        params.put("content", "{\"action\":\"fetch\",\"items\":[\"device\"]}");
        final int[] calls = {0};
        AECommonCallback count = new AECommonCallback() {
            @Override
            public void executeCallback(Map<String, String> result) {
                calls[0]++;
            }
        };

        // Module callNative with method heartbeat finds no service, so this call never fires the
        // callback.
        controller.invokeServiceWithMethod("callNative", "heartbeat", params, count);
        // An unknown module name still reaches ReportService through method callNative, which is
        // why the count ends at 1.
        controller.invokeServiceWithMethod("SomeOtherModule", "callNative", params, count);

        assertEquals(1, calls[0]);
    }
}
