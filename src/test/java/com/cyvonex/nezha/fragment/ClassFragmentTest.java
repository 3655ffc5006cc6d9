/*
 * Starts the main screen against the backend under different accounts and checks the class tab:
 * the schedule list with its remark and banner rows, a tap on a past lesson, a tap on a live card,
 * a refused schedule request and the signed-out state. The static helpers tab and startMain are
 * also used by the other tab tests in this package, and each test saves its login info before it
 * calls startMain. Data arrives asynchronously, so every test waits with Backend.await before it
 * reads the adapter or the views.
 */
package com.cyvonex.nezha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.appengine.product.AERoomProductActivity;
import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.course.CourseDetailActivity;
import com.cyvonex.nezha.login.LoginActivity;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Routes;
import com.cyvonex.nezha.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClassFragmentTest {

    /**
     * Returns the first fragment of the given type that the main screen's fragment manager holds;
     * the AssertionError names the missing type instead of letting a later null dereference fail
     * without a hint.
     */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the pager");
    }

    /**
     * Requests are routed to the backend and the agreement flag is stored before the activity is
     * built, so the screen and its tabs start with both already in place; the activity is set up
     * and made visible.
     */
    static MainActivity startMain() {
        Routes.use(Backend.use());
        AppPreferences.setAgree(true);
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    @Test
    public void signedInTheClassTabListsTheStandInSchedulesWithBannerAndRemarksAndOpensACourse() {
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        MainActivity main = startMain();
        ClassFragment classTab = tab(main, ClassFragment.class);
        // The adapter can still be null right after start, so it is checked before the adapter is
        // asked for schedules.
        Backend.await("the schedule list", () -> classTab.adapter != null && classTab.adapter.hasSchedules());
        // The remark row shows as view type 0 at position 0 and can come after the schedules, so
        // it is awaited on its own.
        Backend.await("the unread remark", () -> classTab.adapter.getItemViewType(0) == 0);

        List<String> titles = new ArrayList<>();
        for (ScheduleListReq.DataBean.ScheduleListBean s : classTab.adapter.getSchedules()) {
            titles.add(s.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Hello!") && titles.contains("Colours"));
        // remark row, banner row, the schedules, footer
        assertEquals(titles.size() + 3, classTab.adapter.getItemCount());
        assertEquals(View.GONE, classTab.getView().findViewById(R.id.layout_login).getVisibility());

        // a tap on a past lesson opens its course page
        RecyclerView list = classTab.getView().findViewById(R.id.rcl_class);
        // Schedules start after the remark row and the banner row, so the schedule at list index i
        // sits at adapter position i + 2.
        int position = 2 + titles.indexOf("Hello!");
        // No layout pass has run, so the holder is created and bound by hand; performClick then
        // reaches the listener bound for that row.
        RecyclerView.ViewHolder holder = classTab.adapter.createViewHolder(list, classTab.adapter.getItemViewType(position));
        classTab.adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // 5001 is the schedule id the backend gives this lesson; getLongExtra's default of 0 would
        // show that the extra is missing.
        assertEquals(5001L, course.getLongExtra("scheduleId", 0));
    }

    @Test
    public void aTapOnTheLiveCardOfAClassInProgressEntersItsRoom() {
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        MainActivity main = startMain();
        ClassFragment classTab = tab(main, ClassFragment.class);
        Backend.await("the schedules with the remark row", () -> classTab.adapter != null
                && classTab.adapter.hasSchedules() && classTab.adapter.getItemViewType(0) == 0);
        // Finds the list index of the live lesson by its title; the loop has no bound, so a
        // missing title ends in an IndexOutOfBoundsException.
        int live = 0;
        while (!"直播课：Hello!".equals(classTab.adapter.getSchedules().get(live).getTitle())) {
            live++;
        }

        // the stand-in's live class began five minutes ago: the tab shows it as on now
        RecyclerView list = classTab.getView().findViewById(R.id.rcl_class);
        RecyclerView.ViewHolder card = classTab.adapter.createViewHolder(list, classTab.adapter.getItemViewType(2 + live));
        classTab.adapter.bindViewHolder(card, 2 + live);
        assertEquals("直播中", ((TextView) card.itemView.findViewById(R.id.tv_hint_live_ing)).getText().toString());
        card.itemView.performClick();
        Intent[] room = new Intent[1];
        // Entering the room runs asynchronously, so the started activity is polled; the
        // one-element array lets the lambda hand the captured intent out.
        Backend.await("the room", () -> (room[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(AERoomProductActivity.class.getName(), room[0].getComponent().getClassName());
        // The room receives its class id as the onlineClassId query parameter of the url extra.
        assertEquals("9001", Uri.parse(room[0].getStringExtra("url")).getQueryParameter("onlineClassId"));
    }

    @Test
    public void aRefusedScheduleRequestOffersReloadAndSignedOutOffersLogin() {
        // the stand-in answers an error for a child that is not in the signed-in family
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2002", "f1001");
        MainActivity main = startMain();
        View view = tab(main, ClassFragment.class).getView();
        Backend.await("the reload view", () -> view.findViewById(R.id.btn_reload).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.layout_class_content).getVisibility());

        // With the token emptied, a new main screen is started so the tab is built in the
        // signed-out state.
        AppPreferences.setToken(main, "");
        MainActivity signedOut = startMain();
        View outView = tab(signedOut, ClassFragment.class).getView();
        assertEquals(View.VISIBLE, outView.findViewById(R.id.layout_login).getVisibility());
        outView.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
    }
}
