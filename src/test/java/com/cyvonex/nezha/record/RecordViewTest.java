/*
 * Exercises RecordView with real touch events and wall-clock waits. setUp installs TestMicrophone,
 * grants the record permission and puts a 400 by 100 view in an activity. It records listener
 * callbacks in order in the events list. The tests cover release inside the view (success with an
 * MP3 file), release above it (cancel with no file left) and holding past the set longest time.
 */
package com.cyvonex.nezha.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cyvonex.mp3record.TestMicrophone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/** The voice-answer button: hold to record an MP3 from the microphone, release to keep it, slide off to cancel. */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {

    /**
     * The callbacks in the order they came, compared as a whole, so an extra or missing callback
     * fails the test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The file from the last onRecordSuccess, read by the first test.
     */
    private File recorded;

    private RecordView setUp() {
        TestMicrophone.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before the view is built, so the view can resolve AppCompat attributes.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        RecordView view = new RecordView(activity);
        FrameLayout root = new FrameLayout(activity);
        // 100 px high: y = 50 is inside the view, and y = -20 is above its top edge.
        root.addView(view, new FrameLayout.LayoutParams(400, 100));
        activity.setContentView(root);
        view.setOnRecordListener(new RecordView.OnRecordListener() {
            @Override
            public void onRecordSuccess(long duration, File file) {
                events.add("success");
                recorded = file;
            }

            @Override
            public void onRecordError(int errorId, String errorType) {
                events.add("error " + errorId);
            }

            @Override
            public void onRecordCancel() {
                events.add("cancel");
            }

            @Override
            public void onRecordStart() {
                events.add("start");
            }
        });
        return view;
    }

    /**
     * Down time and event time are both now; x is always 100, inside the 400 px width.
     */
    private static void touch(RecordView view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    /**
     * Recording runs in real time, so this idles the main looper every 10 ms for the given
     * wall-clock span. Callbacks posted back to the main thread then run as time passes.
     */
    private static void runFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void holdRecordsAnMp3AndReleaseHandsItOn() throws Exception {
        RecordView view = setUp();
        touch(view, MotionEvent.ACTION_DOWN, 50);
        runFor(1500);
        touch(view, MotionEvent.ACTION_UP, 50);
        runFor(500);

        assertEquals("[start, success]", events.toString());
        assertTrue(recorded.getName().endsWith(".mp3"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(recorded)) {
            assertEquals(2, in.read(head));
        }
        // An MPEG audio frame starts with eleven set bits: 0xFF in the first byte and the top
        // three bits, mask 0xE0, in the second.
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xE0, head[1] & 0xE0);
    }

    @Test
    public void releaseOutsideCancelsAndDeletesTheRecording() throws Exception {
        RecordView view = setUp();
        touch(view, MotionEvent.ACTION_DOWN, 50);
        runFor(1200);
        // The finger slides above the view before lifting, which counts as a cancel.
        touch(view, MotionEvent.ACTION_MOVE, -20);
        touch(view, MotionEvent.ACTION_UP, -20);
        runFor(300);

        assertEquals("[start, cancel]", events.toString());
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("");
        File[] left = dir.listFiles((d, name) -> name.endsWith(".mp3"));
        // A null listing (no directory) also passes: no MP3 may be left behind.
        assertFalse(left != null && left.length > 0);
    }

    @Test
    public void holdingPastTheLongestTimeHandsTheRecordingOn() throws Exception {
        RecordView view = setUp();
        // With a 1500 ms limit and a 2500 ms hold, the view hands on the recording by itself with
        // no ACTION_UP.
        view.setLongestRecordTime(1500);
        try {
            touch(view, MotionEvent.ACTION_DOWN, 50);
            runFor(2500);
            assertEquals("[start, success]", events.toString());
        } finally {
            // The limit goes back to 60 000 ms whether or not the assertion passed.
            view.setLongestRecordTime(60 * 1000);
        }
    }
}
