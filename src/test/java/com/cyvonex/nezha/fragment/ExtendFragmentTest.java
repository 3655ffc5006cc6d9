package com.cyvonex.nezha.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.view.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExtendFragmentTest {

    @Test
    public void theExtendTabListsTheStandInSongs() {
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        MainActivity main = ClassFragmentTest.startMain();
        ExtendFragment extend = ClassFragmentTest.tab(main, ExtendFragment.class);
        RecyclerView list = extend.getView().findViewById(R.id.rv_extend);
        // header, the three songs of category 5, footer
        Backend.await("the song list", () -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void theFmEntryOpensTheActivityPage25dpBelowTheTop() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = ClassFragmentTest.startMain();
        RecyclerView list = ClassFragmentTest.tab(main, ExtendFragment.class).getView().findViewById(R.id.rv_extend);
        Backend.await("the song list", () -> list.getAdapter().getItemCount() == 5);
        main.findViewById(R.id.rl_fm).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NetApi.getActivityUrl(), page.getStringExtra("url"));
        BrowserActivity fm = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        ViewGroup.MarginLayoutParams web = (ViewGroup.MarginLayoutParams) fm.findViewById(R.id.hyperView).getLayoutParams();
        assertEquals(DensityUtils2.dpToPx(fm, 25), web.topMargin);
    }
}
