package com.cyvonex.nezha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.view.View;

import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.update.LoadADService;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void anAdFromTheServiceShowsWithItsCountdownAndATapOpensItsLink() throws Exception {
        Application app = Backend.use();
        AppPreferences.setAgree(true);

        // first start: the ad's picture is not stored yet, so the splash moves on without it
        SplashActivity first = startWithAdService(app);
        Backend.await("the splash left", () -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // the service's download of the picture, done as its downloader leaves it in the ad cache
        String picture = Backend.url() + "files/ad-splash.png";
        File stored = new File(CacheDirs.adCacheDir, Md5Utils.md5(picture) + ".png");
        stored.getParentFile().mkdirs();
        try (InputStream in = new URL(picture).openStream()) {
            Files.copy(in, stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        // next start: the stored ad shows with its countdown
        SplashActivity second = startWithAdService(app);
        Button next = second.findViewById(R.id.btn_next);
        Backend.await("the ad shown", () -> next.getVisibility() == View.VISIBLE);
        assertEquals("3 跳过", next.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2 跳过", next.getText().toString());

        // a tap on the ad opens Main with the ad's link, once
        second.findViewById(R.id.giv_ad).performClick();
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Backend.url() + "files/h5/extend-hello.html", main.getStringExtra("adUrl"));
        assertTrue(second.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void withoutAnAnswerTheSplashLeavesAfterItsWaitAndOnlyOnce() {
        // agreed: the ad service is bound but never answers; the splash waits 3 s for it
        AppPreferences.setAgree(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theSkipButtonLeavesAtOnceAndTheAgreementlessStartBindsNoService() {
        AppPreferences.setAgree(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        splash.findViewById(R.id.btn_next).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Starts the splash with the ad service bound as the host binds it (onBind with the splash's intent). */
    private static SplashActivity startWithAdService(Application app) {
        LoadADService service = Robolectric.buildService(LoadADService.class).create().get();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent bind = new Intent(splash, LoadADService.class).putExtra("from", "splash")
                .putExtra("screenWidth", splash.screenWidth).putExtra("screenHeight", splash.screenHeight);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LoadADService.class), service.onBind(bind));
        return splash;
    }
}
