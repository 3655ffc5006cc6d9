package com.cyvonex.nezha.hybrid.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.controller.ShareEntryActivity;
import com.cyvonex.app.uicomponents.controller.GalleryActivity;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.login.LoginActivity;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.BackendApp;
import com.cyvonex.nezha.testing.Routes;
import com.cyvonex.nezha.view.CameraPhotoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/** A page's call of the speech, user, gallery, share and qimeng modules reaches its handler; what the page is sent back. */
@RunWith(RobolectricTestRunner.class)
public class PageModulesTest {

    /**
     * Every script the app sends to the current page, in order, reset by each test's new instance.
     * A CopyOnWriteArrayList lets sent() stream it while a script is added from another thread
     * without a ConcurrentModificationException.
     */
    private final List<String> toPage = new CopyOnWriteArrayList<>();

    /**
     * Builds the page in a freshly set up Activity. The override records each script and still
     * passes it to super, so the WebView evaluates it as usual.
     */
    private HyperWebView page() {
        HyperWebView page = new HyperWebView(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
                toPage.add(script);
                super.evaluateJavascript(script, resultCallback);
            }
        };
        page.loadUrl("https://learn.example/web/home");
        return page;
    }

    private static void call(HyperWebView page, String url) {
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches a substring of any recorded script, so it ignores order and duplicates.
     */
    private boolean sent(String text) {
        return toPage.stream().anyMatch(script -> script.contains(text));
    }

    @Test
    @Config(application = BackendApp.class) // the speech platform: the app's own setting
    public void speechScoringTellsThePageItsStartStopAndScore() throws Throwable {
        TestMicrophone.install();
        HyperWebView page = page();

        // The reference text is URI-encoded JSON, {"text":"apple"}, which the score's first word
        // detail later echoes.
        call(page, "vkappbridge://speecheva/start?type=1&reftest=" + Uri.encode("{\"text\":\"apple\"}"));
        Backend.await("recording", () -> sent("\"method\":\"did_start\""));
        long until = System.currentTimeMillis() + 1500;
        // A wall-clock condition turns the await into a wait of about 1.5 s between start and
        // stop.
        Backend.await("the word spoken", () -> System.currentTimeMillis() > until);
        call(page, "vkappbridge://speecheva/stop");

        Backend.await("the score", () -> sent("\"method\":\"result\""));
        assertTrue(sent("\"method\":\"did_stop\""));
        // The answer is a script call with the JSON as its argument. The JSON is the text between
        // the first '(' and the last ')', for example "f({...})" gives "{...}".
        String result = toPage.stream().filter(s -> s.contains("\"method\":\"result\"")).findFirst().get();
        JSONObject data = new JSONObject(result.substring(result.indexOf('(') + 1, result.lastIndexOf(')')))
                .getJSONObject("data").getJSONObject("result");
        assertEquals(100, data.getInt("score"));
        assertEquals("apple", data.getJSONArray("wordDetails").getJSONObject(0).getString("word"));
    }

    @Test
    public void userLoginAnswersThePageOnceSignedIn() throws Exception {
        Thread.sleep(750); // the login screen drops a tap on the same button within 700 ms of the last
        // Routes the app to the test backend and returns the Application whose shadow records
        // started activities.
        Application app = Routes.use(Backend.use());
        HyperWebView page = page();

        call(page, "vkappbridge://user/login?loginType=1#u1");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = screen.get();
        // Builds an 11-digit number from "135" and 10000000 + nextInt(89999999), that is 10000000
        // to 99999998.
        String phone = "135" + (10000000 + new Random().nextInt(89999999));
        ((EditText) login.findViewById(R.id.edt_phoneNumber)).setText(phone);
        // Requests a code, and the awaited toast confirms it was sent before the code is typed.
        login.findViewById(R.id.ll_verify).performClick();
        Backend.await("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.edt_verifycode)).setText(smsCode(phone));
        // The agreement is ticked before the complete button is tapped.
        login.findViewById(R.id.layout_agree).performClick();
        login.findViewById(R.id.btn_complete).performClick();

        // Fragment u1 of the call returns as responseId u1. The assertion message below prints
        // every script sent.
        Backend.await("the page's answer", () -> sent("\"responseId\":\"u1\""));
        assertTrue(toPage.toString(), sent("\"state\":\"success\",\"channel\":\"login\""));
        screen.destroy(); // its code countdown would tick on into the next tests
    }

    @Test
    public void galleryAndShareCallsOpenTheirScreensWithThePagesValues() {
        Application app = Routes.use(Backend.use());
        HyperWebView page = page();
        // The host is the Activity that page() built the WebView in.
        Activity host = (Activity) page.getContext();
        // Marks the host as resumed in BaseActivityLifecycle. The share start below is then found
        // on the host's shadow, not on the application's, and the host is paused again at the end.
        BaseActivityLifecycle.onActivityResumed(host);

        // Two images and currentPage index 1 give a pager with 2 pages showing the second, index
        // 0-based.
        call(page, "vkappbridge://gallery/show?currentPage=" + Uri.encode("{\"index\":1}") + "&data="
                + Uri.encode("[{\"imageUrl\":\"" + Backend.url() + "files/avatar-amy.png\"},{\"imageUrl\":\""
                + Backend.url() + "files/avatar-leo.png\"}]"));
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ViewPager pager = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get()
                .findViewById(com.cyvonex.app.uicomponents.R.id.vp_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // "Lesson%203" decodes to the title "Lesson 3" that ShareManager is expected to hold.
        call(page, "vkappbridge://share/info?title=Lesson%203&link=m.parent-app.example%2Freport%2F3&type=link#s1");
        assertEquals(ShareEntryActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Lesson 3", ShareManager.getInstance().getShareParams().getTitle());
        BaseActivityLifecycle.onActivityPaused(host);
    }

    @Test
    public void changeAvatarUploadsThePickedPictureAndAnswersItsUrl() throws Exception {
        Application app = Routes.use(Backend.use());
        // Stores a signed-in user before the avatar call is made.
        AccountHelper.saveLoginInfo("demo-token-f1001", "13800000001", "2001", "f1001");
        HyperWebView page = page();
        // chooseType=2 leads to a pick from the gallery, as the ACTION_PICK check shows.
        call(page, "vkappbridge://nz_apply/changeAvatar?chooseType=2#p1");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraPhotoActivity.class.getName(), next.getComponent().getClassName());
        CameraPhotoActivity screen = Robolectric.buildActivity(CameraPhotoActivity.class, next).setup().get();
        // Pops the pick request the camera screen started for a result.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // cancelled: the page gets no answer; picked: the picture goes up and its URL comes back
        File picture = File.createTempFile("avatar", ".png");
        // The file starts with the PNG signature bytes, 0x89 'P' 'N' 'G'.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // A second screen from the same Intent takes the cancel path, so the first one is left for
        // the picked result.
        CameraPhotoActivity cancelled = Robolectric.buildActivity(CameraPhotoActivity.class, next).setup().get();
        shadowOf(cancelled).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing() && !sent("\"responseId\":\"p1\""));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.await("the page's answer", () -> sent("\"responseId\":\"p1\""));
        // Takes the newest script as the answer, on the basis that the p1 answer is the last one
        // sent.
        String answer = toPage.get(toPage.size() - 1);
        String url = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')')))
                .getJSONObject("responseData").getJSONObject("data").getString("url");
        // "\\A" as delimiter makes next() return the whole response body as one token.
        String uploads = new Scanner(new URL(Backend.url() + "stub/state/uploads").openStream(), "UTF-8").useDelimiter("\\A").next();
        // The uploads log must hold the URL from "nezha-vos" on, so the host part of the URL is
        // not compared.
        assertTrue(answer, url.contains("nezha-vos/IMG/") && uploads.contains(url.substring(url.indexOf("nezha-vos"))));
    }

    @Test
    public void qimengTestIsReachedAndSendsNothingBack() {
        HyperWebView page = page();
        call(page, "vkappbridge://qimeng/test#q1");
        // the dispatcher warns of a module or method it can't find, or a call that fails
        assertTrue(ShadowLog.getLogsForTag(HyperEngine.TAG).isEmpty());
        // No script at all reached the page, not even an answer to q1.
        assertTrue(toPage.isEmpty());
    }

    /**
     * Reads the code the stub backend issued for this number from data.code. Try-with-resources
     * closes the stream.
     */
    private static String smsCode(String phone) throws Exception {
        try (InputStream in = new URL(Backend.url() + "stub/sms?username=" + phone).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("data").getString("code");
        }
    }
}
