/*
 * Tests OpinionActivity for lesson 101 against the Backend. open sets the given token, installs
 * TestMicrophone and grants audio recording before building the screen. recordAnswer waits for the
 * remarks, optionally swaps the token, then holds the RecordView pressed with real touch events
 * for about 1.5 s of wall-clock time before releasing it, and returns the row count from before.
 * The tests then check the backend's state collections through CourseDetailActivityTest.state, or
 * the latest toast, for the outcome.
 */
package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.record.RecordView;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A lesson's remarks: the teacher's voices listed, one played and marked read; a recorded answer uploaded and submitted. */
@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {

    private OpinionActivity open(String token) {
        Application app = Backend.use();
        AppPreferences.setToken(app, token);
        TestMicrophone.install();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, OpinionActivity.class).putExtra("lessionId", 101);
        return Robolectric.buildActivity(OpinionActivity.class, intent).setup().visible().get();
    }

    @Test
    public void playsAndMarksARemarkRead() {
        OpinionActivity activity = open("demo-token-f1001");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.await("the remarks", () -> list.getAdapter().getItemCount() >= 2);
        // Measured and laid out by hand so row 0 has a view holder whose views can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Miss Anna", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Clicking the speak area plays the remark. The read mark for remark 7001 reaches the
        // backend asynchronously, hence the wait on the remark_reads state.
        first.findViewById(R.id.rl_speak).performClick();
        Backend.await("the read mark", () -> CourseDetailActivityTest.state("remark_reads").contains("7001"));
    }

    private int recordAnswer(OpinionActivity activity, String tokenAtUpload) {
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.await("the remarks", () -> list.getAdapter().getItemCount() >= 2);
        int before = list.getAdapter().getItemCount();
        RecordView record = activity.findViewById(R.id.recordView);
        // The token is swapped only after the remarks have loaded, so the list comes from the good
        // token while the later upload uses this one.
        if (tokenAtUpload != null) {
            AppPreferences.setToken(activity.getApplication(), tokenAtUpload);
        }
        // The down and up events share the same down time, so together they form one press. The up
        // event carries the current uptime.
        long now = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The press lasts 1.5 s of wall-clock time, waited out through Backend.await, which gives
        // the microphone time to deliver audio.
        long until = System.currentTimeMillis() + 1500;
        Backend.await("some speech", () -> System.currentTimeMillis() > until);
        record.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        return before;
    }

    @Test
    public void recordsAnAnswerUploadsItAndSubmitsIt() {
        OpinionActivity activity = open("demo-token-f1001");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        int before = recordAnswer(activity, null);
        // A successful submission adds exactly one row. The backend's student_remarks must then
        // mention lesson 101 and an .mp3 name, and the uploads must include the nezha-vos/MEDIA/
        // path.
        Backend.await("the submitted answer", () -> list.getAdapter().getItemCount() == before + 1);
        String remarks = CourseDetailActivityTest.state("student_remarks");
        assertTrue(remarks, remarks.contains("101") && remarks.contains(".mp3"));
        assertTrue(CourseDetailActivityTest.state("uploads").contains("nezha-vos/MEDIA/"));
    }

    @Test
    public void refusedUploadTokenShowsTheUploadFailure() {
        OpinionActivity activity = open("demo-token-f1001");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // With the refused upload token, the failure appears as the latest toast and the row count
        // stays at its earlier value.
        int before = recordAnswer(activity, "no-such-token");
        Backend.await("the failure", () -> "语音上传失败".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(before, list.getAdapter().getItemCount());
    }

    @Test
    public void refusedTokenLeavesTheListEmpty() {
        // With a refused token from the start, the remarks request fails: a toast appears and the
        // list stays empty.
        OpinionActivity activity = open("no-such-token");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.await("the refusal", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
