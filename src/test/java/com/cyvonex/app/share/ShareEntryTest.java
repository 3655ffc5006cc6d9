/*
 * Follows a page's share call from the share module through the channel picker to each channel's
 * share screen, and checks what the page's callback finally receives. setUp makes a plain activity
 * the resumed one, and the module starts the picker from it. openPicker makes the call and returns
 * the built picker, and install registers a package so that it counts as installed. Every bridge
 * answer lands in answers, whose data carries result 0 for a finished share and 1 for a failed
 * one.
 */
package com.cyvonex.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.controller.Share2SinaActivity;
import com.cyvonex.app.share.controller.Share2WeChatActivity;
import com.cyvonex.app.share.controller.ShareEntryActivity;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.module.ShareModule;
import com.cyvonex.app.share_sdk.R;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.app.wx.dispatch.WxRespHandler;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.share.ShareTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The page's share call opens the channel picker; the picked channel opens its share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryTest {

    private Activity page;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Reported as resumed so that the lifecycle tracker treats this activity as the current
        // one; the picker intent is then found on its shadow.
        BaseActivityLifecycle.onActivityResumed(page);
    }

    @After
    public void tearDown() {
        BaseActivityLifecycle.onActivityPaused(page);
    }

    private ShareEntryActivity openPicker() {
        // The image argument is empty and the link has no scheme; both matter to the WeChat test
        // below.
        new ShareModule().info("Lesson 3", "Amy read a story", "", "m.parent-app.example/report/3",
                null, null, null, false, null, "link", 0, null, new com.taobao.weex.bridge.JSCallback() {
                    @Override
                    public void invoke(Object data) {
                        answers.add(data);
                    }

                    @Override
                    public void invokeAndKeepAlive(Object data) {
                        answers.add(data);
                    }
                });
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareEntryActivity.class.getName(), picker.getComponent().getClassName());
        return Robolectric.buildActivity(ShareEntryActivity.class, picker).setup().get();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // WeChat's certificate, which the OpenSDK checks before it hands WeChat a request
        info.signatures = new Signature[]{new Signature(ShareTest.WECHAT_CERT)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void thePickedChannelOpensItsShareScreen() throws Exception {
        install("com.tencent.mm");
        ShareEntryActivity picker = openPicker();

        picker.findViewById(R.id.share_weixin_friend_button).performClick();

        ShadowActivity.IntentForResult next = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Share2WeChatActivity.class.getName(), next.intent.getComponent().getClassName());
        // The picker keeps the chosen channel and the link in the ShareManager singleton, where
        // the share screen reads them.
        assertEquals(ShareChannel.wechat, ShareManager.getInstance().getShareParams().getChannel());
        // the link without a scheme goes out as https
        assertEquals("https://m.parent-app.example/report/3", ShareManager.getInstance().getShareParams().getLink());
        // Nothing is answered yet, because the page hears back only after WeChat's own response.
        assertTrue(answers.isEmpty());
        // WeChat answers the app at <package>.wxapi.WXEntryActivity: the app's entry screen
        android.content.Intent answer = new android.content.Intent().setClassName(picker, picker.getPackageName() + ".wxapi.WXEntryActivity");
        assertEquals(com.cyvonex.app.wxapi.WXEntryActivity.class.getName(),
                picker.getPackageManager().resolveActivity(answer, 0).activityInfo.targetActivity);

        // the page gave no picture: the link goes to WeChat with the app's default icon, and the screen closes
        Share2WeChatActivity share = Robolectric.buildActivity(Share2WeChatActivity.class, next.intent).setup().get();
        // The screen closes on its own once it has handed the message to WeChat, so the test waits
        // for that instead of closing it.
        Backend.await("the share screen closed", share::isFinishing);
        Intent toWeChat = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilding the request from the intent's extras shows a non-empty thumbnail, even though
        // the page gave no image.
        assertTrue(new SendMessageToWX.Req(toWeChat.getExtras()).message.thumbData.length > 0);
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        // Feeding a success response to the handler plays WeChat's return; it produces the page's
        // single answer, with result 0.
        new WxRespHandler().onResp(sent);
        assertEquals(1, answers.size());
        assertEquals(0, ((JSONObject) ((BridgeMessage) answers.get(0)).data).getInt("result"));
    }

    @Test
    public void aChannelWhoseAppIsMissingFailsBackToThePage() throws Exception {
        ShareEntryActivity picker = openPicker();

        picker.findViewById(R.id.share_sina_weibo_button).performClick();

        // Weibo is not installed in this test, so the picker starts nothing, closes, and answers
        // failure with the channel name that parseChannel gives.
        assertNull(shadowOf(picker).getNextStartedActivity());
        assertTrue(picker.isFinishing());
        assertEquals(1, answers.size());
        JSONObject data = (JSONObject) ((BridgeMessage) answers.get(0)).data;
        assertEquals(1, data.getInt("result"));
        assertEquals(ShareChannel.parseChannel(ShareChannel.sina), data.getString("channel"));
    }

    @Test
    public void aWeiboShareWithoutAPictureFailsBackToThePageAndCloses() throws Exception {
        // Weibo is installed here, so the picker does start the Weibo screen; the share itself
        // fails because the call carried no picture.
        install("com.sina.weibo");
        ShareEntryActivity picker = openPicker();
        picker.findViewById(R.id.share_sina_weibo_button).performClick();
        Intent next = shadowOf(picker).getNextStartedActivityForResult().intent;

        Share2SinaActivity share = Robolectric.buildActivity(Share2SinaActivity.class, next).setup().get();

        // The screen finishes during setup, with no wait, and answers failure with result 1.
        assertTrue(share.isFinishing());
        assertEquals(1, ((JSONObject) ((BridgeMessage) answers.get(0)).data).getInt("result"));
    }
}
