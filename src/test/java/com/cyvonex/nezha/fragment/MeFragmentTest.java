/*
 * Checks the me tab signed in and signed out, and the number check that guards the settings entry.
 * Signed in, the account name, coin count and family switch load from the backend one after
 * another, and each is awaited. Signed out, the tab shows its login layout, and a tap on a page
 * entry opens login while the fragment keeps the wanted page in targetUri. The settings test reads
 * the dialog's three numbers and taps the matching grid keys.
 */
package com.cyvonex.nezha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.login.LoginActivity;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.view.BrowserActivity;
import com.cyvonex.nezha.view.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void signedInTheMeTabShowsAccountCoinsAndFamilyAndOpensItsPages() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.saveLoginInfo("demo-token-f1002", "u1002", "2003", "f1002");
        MainActivity main = ClassFragmentTest.startMain();
        View me = ClassFragmentTest.tab(main, MeFragment.class).getView();
        TextView name = me.findViewById(R.id.tv_enname);
        Backend.await("the account", () -> name.getText().length() > 0);
        assertEquals("Leo", name.getText().toString());
        // The coin count is compared as text; contentEquals accepts the CharSequence that getText
        // returns.
        Backend.await("the coins", () -> "5".contentEquals(((TextView) me.findViewById(R.id.tv_gold_count)).getText()));
        // a family of two children: the switch entry shows
        Backend.await("the family", () -> me.findViewById(R.id.rl_change).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, me.findViewById(R.id.layout_login).getVisibility());

        me.findViewById(R.id.layout_order).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(NetApi.getWebHost() + "/web/order/my", page.getStringExtra("url"));
    }

    @Test
    public void signedOutTheMeTabOffersLoginAndItsPagesAskForIt() {
        Application app = RuntimeEnvironment.getApplication();
        // No login info is saved in this test, so startMain brings the tab up signed out.
        MainActivity main = ClassFragmentTest.startMain();
        MeFragment meTab = ClassFragmentTest.tab(main, MeFragment.class);
        View me = meTab.getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.layout_login).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.layout_account).getVisibility());

        me.findViewById(R.id.layout_teacher).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The page the tap asked for is kept in targetUri while the login screen opens.
        assertEquals(NetApi.getWebHost() + "/web/my_teacher", meTab.targetUri);
    }

    @Test
    public void theSettingsEntryAsksAGrownUpForTheNumbersThenOpensSettings() {
        AccountHelper.saveLoginInfo("demo-token-f1002", "u1002", "2003", "f1002");
        MainActivity main = ClassFragmentTest.startMain();
        ClassFragmentTest.tab(main, MeFragment.class).getView().findViewById(R.id.layout_setting).performClick();
        Dialog gate = ShadowDialog.getLatestDialog();
        GridView keys = gate.findViewById(R.id.grid_btn);
        for (int id : new int[]{R.id.tv_big_one, R.id.tv_big_two, R.id.tv_big_three}) {
            // the numbers are written as 壹..玖; the keys are 1..9
            int key = "壹贰叁肆伍陆柒捌玖".indexOf(((TextView) gate.findViewById(id)).getText().toString());
            // performItemClick needs a view, so the adapter builds one for that position; the key
            // index is passed as both position and id.
            keys.performItemClick(keys.getAdapter().getView(key, null, keys), key, key);
        }
        // The dialog closes and settings opens in posted work, so the looper runs 200 ms ahead
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(gate.isShowing());
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
