package com.cyvonex.nezha.utils.share;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static String state(String name) throws Exception {
        try (InputStream in = new URL(Backend.url() + "stub/state/" + name).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void sharedLessonEarnsTheShareCoins() throws Exception {
        Application app = Backend.use();
        Backend.bindDownloadService(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f7a0c9b2d4e61");
        AccountHelper.saveLoginInfo("demo-token-f1002", "13800000002", "2003", "f1002");
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("lessonId", 102)).setup().get();
        // WeChat's answer to the share, as its entry activity hands it on
        share.sendBroadcast(new Intent(WXShare.ACTION_RESPONSE).setPackage(share.getPackageName())
                .putExtra(WXShare.EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK));
        Backend.await("the reward", share::isFinishing);
        assertTrue(state("coins"), state("coins").contains("\"ref\": \"share-102\""));
    }
}
