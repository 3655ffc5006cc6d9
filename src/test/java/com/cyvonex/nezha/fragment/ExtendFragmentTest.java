/*
 * Checks the extend tab of the main screen: its song list loads from the backend, a tap on a song
 * opens the video player with a URL the backend serves, and the FM entry opens the activity page
 * in a browser screen whose web view sits 25 dp below the top. Both tests reuse startMain and tab
 * from ClassFragmentTest and so share its routing and agreement setup. Each test grants the
 * microphone permission before its tap, and the first test also makes Wi-Fi the active network.
 */
package com.cyvonex.nezha.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.view.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class ExtendFragmentTest {

    @Test
    public void theExtendTabListsTheStandInSongsAndASongOpensItsVideo() throws Exception {
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        MainActivity main = ClassFragmentTest.startMain();
        ExtendFragment extend = ClassFragmentTest.tab(main, ExtendFragment.class);
        RecyclerView list = extend.getView().findViewById(R.id.rv_extend);
        // header, the three songs of category 5, footer
        Backend.await("the song list", () -> list.getAdapter().getItemCount() == 5);

        // on Wi-Fi, with the microphone allowed, a tap on the first song opens its video
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // RecyclerView creates holders only during layout, so the list is measured and laid out at
        // a fixed 720 by 1280 before findViewHolderForAdapterPosition can return the row at
        // position 1.
        list.scrollToPosition(1);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Empties the queue of started activities so that the next intent read after the tap is
        // the one the tap started.
        while (shadowOf(main.getApplication()).getNextStartedActivity() != null) {
            // screens Main opened at its start
        }
        // Position 1 is the first song after the header; the click is sent to ll_item inside the
        // row rather than to the row itself.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item).performClick();
        Intent video = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivityPlayUrl.class.getName(), video.getComponent().getClassName());
        String url = video.getStringExtra("url");
        assertEquals(Backend.url() + "files/video/hello.mp4", url);
        // Opening the URL shows that the backend serves the file the player was given.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void theFmEntryOpensTheActivityPage25dpBelowTheTop() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.saveLoginInfo("demo-token-f1001", "u1001", "2001", "f1001");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = ClassFragmentTest.startMain();
        RecyclerView list = ClassFragmentTest.tab(main, ExtendFragment.class).getView().findViewById(R.id.rv_extend);
        Backend.await("the song list", () -> list.getAdapter().getItemCount() == 5);
        // The FM entry is found through the main screen's own views, not through the tab's view.
        main.findViewById(R.id.rl_fm).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NetApi.getActivityUrl(), page.getStringExtra("url"));
        // The captured intent is replayed into a built BrowserActivity so that its layout
        // parameters can be read.
        BrowserActivity fm = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        ViewGroup.MarginLayoutParams web = (ViewGroup.MarginLayoutParams) fm.findViewById(R.id.hyperView).getLayoutParams();
        // dpToPx converts 25 dp with the screen density, so the comparison is in pixels.
        assertEquals(DensityUtils2.dpToPx(fm, 25), web.topMargin);
    }
}
