/*
 * Checks SplashActivity's ad flow and its rule of leaving only once. On the first run the ad is
 * fetched, but its picture is not cached yet, so the splash moves on. Once the picture is stored
 * under the MD5 of its URL, a second run shows it with a countdown on the skip button, and a tap
 * opens MainActivity with the ad link. The other tests cover a server that never answers, where
 * the splash waits about 3 s, and a skip with no agreement, where no service is bound. Each test
 * checks that no second start follows.
 */
package com.cyvonex.nezha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.view.View;

import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void anAdFromTheServiceShowsWithItsCountdownAndATapOpensItsLink() throws Exception {
        Backend.use();
        AppPreferences.setAgree(true);

        // first start: the ad service fetches the ad; its picture is not stored yet, so the splash moves on without it
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        Backend.await("the splash left", () -> shadowOf(first.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());

        // meanwhile the service downloads the picture into the ad cache
        File stored = new File(CacheDirs.adCacheDir, Md5Utils.md5(Backend.url() + "files/ad-splash.png") + ".png");
        Backend.await("the ad picture stored", stored::exists);
        first.destroy(); // its ad service ends with it

        // next start: the stored ad shows with its countdown
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Button next = second.findViewById(R.id.btn_next);
        Backend.await("the ad shown", () -> next.getVisibility() == View.VISIBLE);
        // The button text starts at 3; one second of looper time later it reads 2.
        assertEquals("3 跳过", next.getText().toString());
        // idleFor advances the paused main looper's clock, so the countdown ticks without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2 跳过", next.getText().toString());

        // a tap on the ad opens Main with the ad's link, once
        second.findViewById(R.id.giv_ad).performClick();
        // The tap starts MainActivity at once and passes the ad's link as the adUrl extra.
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Backend.url() + "files/h5/extend-hello.html", main.getStringExtra("adUrl"));
        assertTrue(second.isFinishing());
        // Five more seconds of looper time outlast the rest of the countdown; getting no second
        // start shows the countdown does not navigate after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void withoutAnAnswerTheSplashLeavesAfterItsWaitAndOnlyOnce() throws Exception {
        // agreed: the ad service is bound but its server never answers; the splash waits 3 s for it
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Backend.use returns the application, and the stored environment string points the app at
        // the silent socket.
        AppPreferences.setNetEnvString(Backend.use(), "http://127.0.0.1:" + silent.getLocalPort() + "/");
        AppPreferences.setAgree(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 2500 ms of looper time nothing has started; after 600 ms more (3100 ms in all)
        // MainActivity has, which bounds the 3 s wait from both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Further idle time shows the wait's expiry brings no second start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
        silent.close();
    }

    @Test
    public void theSkipButtonLeavesAtOnceAndTheAgreementlessStartBindsNoService() {
        AppPreferences.setAgree(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without agreement, setup binds no service, so the application's list of bound
        // connections stays empty.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        splash.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // After the skip, 2 s more of looper time must bring no further start from any timer still
        // pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
