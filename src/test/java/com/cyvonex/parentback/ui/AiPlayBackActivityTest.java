package com.cyvonex.parentback.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cyvonex.android.router.RouterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AiPlayBackActivityTest {

    static final String PAGE_URL = "https://playback.example/replay?lessonId=9&from=parent";

    @Test
    public void routedScreenLoadsTheDecodedPageOncePermissionIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        RouterManager.getInstance()
                .buildPostcard("/playback/root?url=" + Uri.encode(Uri.encode(PAGE_URL)))
                .navigation(main);
        Intent routed = shadowOf(main).getNextStartedActivity();
        assertEquals(AiPlayBackActivity.class.getName(), routed.getComponent().getClassName());

        AiPlayBackActivity screen = Robolectric.buildActivity(AiPlayBackActivity.class, routed).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(PAGE_URL, shadowOf(screen.webView).getLastLoadedUrl());
    }
}
