/*
 * Tests ManyInnerUserAdapter directly, outside a RecyclerView. Two students are parsed with Gson,
 * the adapter is built with student 2003 preselected, and two student rows are created and bound
 * by hand. Tapping the other card must change the selection and fire the confirm listener.
 */
package com.cyvonex.nezha.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.net.bean.GetFamilyResp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManyInnerUserAdapterTest {

    @Test
    public void lastStudentIsPreselectedAndATapSelectsAnotherAndConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GetFamilyResp.Student> students = new Gson().fromJson(
                "[{\"studentId\":\"2002\",\"englishName\":\"Amy\"},{\"studentId\":\"2003\",\"englishName\":\"Bob\"}]",
                new TypeToken<List<GetFamilyResp.Student>>() {}.getType());
        // The third argument is the preselected id, which is why getClickedStudentId already gives
        // 2003 before any tap.
        ManyInnerUserAdapter adapter = new ManyInnerUserAdapter(activity, students, "2003");
        int[] confirmed = {0};
        adapter.setOnItemClickListener(() -> confirmed[0]++);

        FrameLayout parent = new FrameLayout(activity);
        // Student rows start at position 1, so positions 1 and 2 are Amy and Bob.
        RecyclerView.ViewHolder amy = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(amy, 1);
        RecyclerView.ViewHolder bob = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(bob, 2);
        // Three items for two students: the adapter adds one row at position 0.
        assertEquals(3, adapter.getItemCount());
        assertEquals("2003", adapter.getClickedStudentId());

        // One tap both selects Amy and calls the listener once, with no separate confirm step.
        amy.itemView.findViewById(R.id.shadowLayout).performClick();

        assertEquals("2002", adapter.getClickedStudentId());
        assertEquals(1, confirmed[0]);
    }
}
