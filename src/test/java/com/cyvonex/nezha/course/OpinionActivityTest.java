package com.cyvonex.nezha.course;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A lesson's remarks: the teacher's voices listed, one played and marked read. */
@RunWith(RobolectricTestRunner.class)
public class OpinionActivityTest {

    private OpinionActivity open(String token) {
        Application app = Backend.use();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppPreferences.setToken(app, token);
        Intent intent = new Intent(app, OpinionActivity.class).putExtra("lessionId", 101);
        return Robolectric.buildActivity(OpinionActivity.class, intent).setup().visible().get();
    }

    @Test
    public void playsAndMarksARemarkRead() {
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
    }

    @Test
    public void refusedTokenLeavesTheListEmpty() {
        OpinionActivity activity = open("no-such-token");
        RecyclerView list = activity.findViewById(R.id.rv_list);
        Backend.await("the refusal", () -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
