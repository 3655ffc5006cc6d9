/*
 * Checks the child switch reached from the Me tab. It signs in a two-student family through
 * AccountHelper and AppPreferences and opens ChoseInnerUserActivity from a plain host activity. It
 * then taps the second student's card and checks four things: the picker closes, one
 * LoginSuccessEvent is posted, and the session and the saved choice for user u1002 both move to
 * student 2003.
 */
package com.cyvonex.nezha.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChoseInnerUserActivityTest {

    /**
     * Collects every LoginSuccessEvent it is handed while registered on the default EventBus.
     */
    public static class Waiting {
        final List<LoginSuccessEvent> events = new ArrayList<>();

        /**
         * With no thread mode given, EventBus calls this on the posting thread, so an event posted
         * during the tap is already in the list when the tap returns.
         */
        @Subscribe
        public void onLogin(LoginSuccessEvent event) {
            events.add(event);
        }
    }

    @Test
    public void switchingChildFromTheMeTabSavesTheOtherStudentAndTellsTheWaitingScreens() {
        Application app = Backend.use();
        // signed in as the family of two with Amy, its list kept as the Me tab keeps it
        AccountHelper.saveLoginInfo("demo-token-f1002", "u1002", "2002", "f1002");
        // The trailing 2 goes with the two students in the JSON list.
        AppPreferences.saveChoseStudentList("[{\"studentId\":\"2002\",\"englishName\":\"Amy\"},"
                + "{\"studentId\":\"2003\",\"englishName\":\"Leo\"}]", 2);
        Waiting waiting = new Waiting();
        EventBus.getDefault().register(waiting);

        // the Me tab's switch entry
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // Passes the saved list and credentials as the Me tab would, so the picker gets its data
        // from the intent and not from a fresh login.
        ChoseInnerUserActivity.start(me, AppPreferences.getChoseStudentList(), AppPreferences.getToken(me),
                AppPreferences.getUserId(me), AppPreferences.getFamilyId(me));
        ActivityController<ChoseInnerUserActivity> screen = Robolectric.buildActivity(ChoseInnerUserActivity.class,
                shadowOf(me).getNextStartedActivity()).setup();
        ChoseInnerUserActivity picker = screen.get();
        RecyclerView list = picker.findViewById(R.id.rv_user);
        // Position 2 is the second student, Leo (2003); the adapter keeps position 0 for a row
        // that is not a student.
        LoginFlow.studentCard(list, 2).performClick();
        // Unregistering right after the tap keeps events from later tests out of this list.
        EventBus.getDefault().unregister(waiting);

        assertTrue(picker.isFinishing());
        screen.destroy(); // the screen closes, its list leaving the window
        assertEquals(1, waiting.events.size());
        assertTrue(AccountHelper.isLoggedIn(app));
        assertEquals("2003", AccountHelper.getStudentId());
        assertEquals("Bearer demo-token-f1002", AccountHelper.getAuthorization());
        assertEquals("f1002", AccountHelper.getFamilyId());
        // The chosen student is also stored under the user id as its preference key.
        assertEquals("2003", AppPreferences.getPreference("u1002"));
    }
}
