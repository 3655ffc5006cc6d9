/*
 * Checks the order of TencentRecognizeUtils' callbacks with the test microphone installed. The
 * callback records each event as a string. startRecognize must report start before stopRecognize
 * is called, and the test then waits for two more events. The list is copy-on-write because
 * callbacks may arrive from other threads while the test polls it.
 */
package com.cyvonex.nezha.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's speech recognition: start records from the microphone, stop ends it, and the
 * callback hears start, stop and the recognised text (the ASR stand-in recognises nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class TencentRecognizeUtilsTest {

    @Test
    public void recognitionStartsAndStopsThroughTheCallback() {
        Application app = RuntimeEnvironment.getApplication();
        TestMicrophone.install();
        List<String> events = new CopyOnWriteArrayList<>();
        // The callback is set before recognition starts, so the start event is not missed.
        TencentRecognizeUtils.setCallBack(new TencentRecognizeUtils.OnRecognizeCallBack() {
            @Override
            public void recognize(String msg) {
                events.add("text:" + msg);
            }

            @Override
            public void onStartRecord() {
                events.add("start");
            }

            @Override
            public void onStopRecord() {
                events.add("stop");
            }

            @Override
            public void onFailure() {
                events.add("failure");
            }
        });

        TencentRecognizeUtils.startRecognize(app);
        Backend.await("recording", () -> events.contains("start"));
        TencentRecognizeUtils.stopRecognize();
        // Waits for at least three events; a failure event would show up in the string compare
        // below.
        Backend.await("the text", () -> events.size() >= 3);
        // The order is pinned: start, then stop, then an empty recognised text; any failure
        // callback makes the list differ.
        assertEquals("[start, stop, text:]", events.toString());
    }
}
