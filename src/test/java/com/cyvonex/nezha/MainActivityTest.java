/*
 * Drives MainActivity against the backend with a saved login. The agreement overlay blocks the
 * tabs until it is accepted. After that, the start-up chain runs: four pages appear, the course
 * list moves to the second tab, and the task pop-up shows and, once closed, gives way to another
 * dialog. The extend entry then selects the third tab. With the agreement already stored, a long
 * press on the home tab opens DebugActivity.
 */
package com.cyvonex.nezha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.view.AgreementView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void agreeingOpensTheTabsAndRunsTheStartUpCalls() {
        Backend.use();
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        // the stand-in's optional update was offered earlier today: it is not offered again until tomorrow
        AppPreferences.setTempUpdateShowTime(System.currentTimeMillis());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AgreementView agreement = main.findViewById(R.id.view_agree);
        ViewPager pager = main.findViewById(R.id.vp);
        assertEquals(View.VISIBLE, agreement.getVisibility());
        // The pager has no adapter before agreement; it is filled only after the confirm click.
        assertNull(pager.getAdapter());

        agreement.findViewById(R.id.confirm).performClick();

        assertTrue(AppPreferences.isAgree());
        assertEquals(View.GONE, agreement.getVisibility());
        // Page indexes count from 0, so 1 below is the second tab and 2 the third.
        assertEquals(4, pager.getAdapter().getCount());
        // the child has a schedule at the stand-in: its course list turns to the Class tab
        Backend.await("the course list", () -> pager.getCurrentItem() == 1);
        // the stand-in's task pop-up shows; closing it goes on to the update check (offered today
        // already) and then to the activity pop-up
        Backend.await("the task pop-up", () -> ShadowDialog.getLatestDialog() != null);
        // The dialog is kept so that the later wait can tell a newer dialog from it by identity.
        Dialog task = ShadowDialog.getLatestDialog();
        task.findViewById(R.id.btn_close_light).performClick();
        // Closing the task dialog sets isTaskDialog, which the assertion reads right after the
        // click.
        assertTrue(AppPreferences.isTaskDialog());
        // The wait compares references, so any dialog shown after the task one ends it.
        Backend.await("the activity pop-up", () -> ShadowDialog.getLatestDialog() != task);

        main.findViewById(R.id.ll_extend).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void inDebugModeALongPressOnTheHomeTabOpensTheDebugScreen() {
        Backend.use();
        AppPreferences.setAgree(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With agreement stored beforehand, the overlay is gone from the first frame.
        assertEquals(View.GONE, main.findViewById(R.id.view_agree).getVisibility());
        main.findViewById(R.id.ll_index).performLongClick();
        // The start is read from MainActivity's own shadow, with no waiting, so it happens within
        // the long click.
        assertEquals(DebugActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
