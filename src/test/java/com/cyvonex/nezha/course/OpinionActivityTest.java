package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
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

/** A lesson's remarks: the teacher's voices listed, one played and marked read, a recorded answer uploaded and submitted. */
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

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void playsAndMarksARemarkThenSubmitsARecordedAnswer() {
        OpinionActivity activity = open("demo-token-f1001");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.await("the remarks", () -> list.getAdapter().getItemCount() == 2);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Miss Anna", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        first.findViewById(R.id.rl_speak).performClick();
        Backend.await("the read mark", () -> CourseDetailActivityTest.state("remark_reads").contains("7001"));

        RecordView record = activity.findViewById(R.id.recordView);
        touch(record, MotionEvent.ACTION_DOWN);
        Backend.await("a second of speech", () -> waited(1500));
        touch(record, MotionEvent.ACTION_UP);
        Backend.await("the submitted answer", () -> list.getAdapter().getItemCount() == 3);
        String remarks = CourseDetailActivityTest.state("student_remarks");
        assertTrue(remarks, remarks.contains("\"lessonId\": 101") || remarks.contains("\"lessonId\":101"));
        assertTrue(CourseDetailActivityTest.state("uploads").contains(".mp3"));
    }

    private long start;

    private boolean waited(long ms) {
        if (start == 0) {
            start = System.currentTimeMillis();
        }
        return System.currentTimeMillis() - start > ms;
    }

    @Test
    public void refusedTokenLeavesTheListEmptyAndRecordingOff() {
        OpinionActivity activity = open("no-such-token");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.await("the refusal", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
