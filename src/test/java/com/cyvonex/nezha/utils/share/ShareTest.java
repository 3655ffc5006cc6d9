/*
 * Robolectric tests of the lesson share screen against the stub backend. The first test installs a
 * package named like WeChat with the certificate in WECHAT_CERT, so the OpenSDK will launch it. It
 * then taps the WeChat friend share, feeds an ERR_OK response to WxRespHandler, and checks that
 * the backend's coin log holds the share reward for lesson 102. The second test only requires that
 * a poster is drawn for lesson 103 with a student who has no avatar.
 */
package com.cyvonex.nezha.utils.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.ImageView;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.app.wx.dispatch.WxRespHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** WeChat's signing certificate, as the OpenSDK checks it before it hands WeChat a request. */
    public static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * Reads the whole body of the stub backend's state for the given name, closing the stream
     * afterwards.
     */
    private static String state(String name) throws Exception {
        try (InputStream in = new URL(Backend.url() + "stub/state/" + name).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void sharedLessonEarnsTheShareCoins() throws Exception {
        Application app = Backend.use();
        AccountHelper.saveLoginInfo("demo-token-f1002", "13800000002", "2003", "f1002");
        // WeChat on the device: the package the OpenSDK looks for, with WeChat's certificate
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        // With the package installed, the OpenSDK finds WeChat and can start it.
        shadowOf(app.getPackageManager()).installPackage(wechat);

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("lessonId", 102)).setup().get();
        ImageView poster = share.findViewById(R.id.iv_share);
        // Sharing is tapped only once the poster image has been drawn.
        Backend.await("the poster", () -> poster.getDrawable() != null);
        share.findViewById(R.id.ll_wx_friend).performClick();
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // WeChat's answer to the share, as its entry activity hands it on once the SDK has checked it
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        // The response goes straight to WxRespHandler, the step after the SDK's own check.
        new WxRespHandler().onResp(answer);
        // The screen finishes once the reward has been handled.
        Backend.await("the reward", share::isFinishing);
        // "share-102" joins the share with the lessonId 102 given to the screen.
        assertTrue(state("coins"), state("coins").contains("\"ref\": \"share-102\""));
    }

    @Test
    public void aLessonWithoutCoverSharedByAStudentWithoutAvatarStillGetsItsPoster() {
        Backend.use();
        AccountHelper.saveLoginInfo("demo-token-f1002", "13800000002", "2003", "f1002"); // Leo has no avatar
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("lessonId", 103)).setup().get();
        ImageView poster = share.findViewById(R.id.iv_share);
        // The poster appearing is the only condition checked here.
        Backend.await("the poster", () -> poster.getDrawable() != null);
    }
}
