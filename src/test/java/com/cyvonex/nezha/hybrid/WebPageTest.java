package com.cyvonex.nezha.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.webview.HyperWebView;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.hybrid.module.DigitalLibraryBack;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Routes;
import com.cyvonex.nezha.view.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Sends one bridge call, runs the main looper until it is idle, and returns the page's last
     * evaluated script. The result is null if nothing has answered yet on this view, or an earlier
     * script if this call did not answer.
     */
    private static String call(HyperWebView view, String url) {
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    @Test
    public void pageOpensABrowserPageWithItsTitleConfig() {
        Routes.use(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivityLifecycle.onActivityResumed(host);
        HyperWebView page = new HyperWebView(host);
        page.loadUrl("https://learn.example/web/home");
        String url = "https://learn.example/web/childrens_song?id=3";
        // The url and the JSON config are both encoded so that their own ?, & and braces stay
        // inside one parameter each.
        call(page, "vkappbridge://nz_apply/browser?url=" + Uri.encode(url) + "&config="
                + Uri.encode("{\"navBarTitle\":{\"navBarTitleType\":1,\"h5Title\":\"Songs\"}}") + "#b1");

        // This start is polled with Backend.await, while the player's start below is read straight
        // after the idle loop.
        Backend.await("the browser", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        HyperWebView web = browser.findViewById(R.id.hyperView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The h5Title from the config is searched for among the text of every TextView in the
        // window.
        assertTrue(texts(browser.getWindow().getDecorView()).contains("Songs"));
    }

    @Test
    public void pagesCallPlayerOpensThePlayerWithTheVideoUrlWhole() {
        Routes.use(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivityLifecycle.onActivityResumed(host);
        // The video URL has its own query, and the test checks that it arrives as the url extra
        // whole, not cut at its first &.
        String video = "https://media.example/video/song.mp4?sign=ab12&t=99";
        HyperWebView page = new HyperWebView(host);
        page.loadUrl("https://learn.example/web/home");
        call(page, "vkappbridge://nz_apply/callPlayer?url=" + Uri.encode(video)
                + "&immediately=true&videoId=v7#p1");

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivityPlayUrl.class.getName(), next.getComponent().getClassName());
        assertEquals(video, next.getStringExtra("url"));
        assertEquals("v7", next.getStringExtra("videoId"));
    }

    @Test
    public void everyModuleOfTheTreeIsRegisteredAndAnswersAPageCall() {
        // These are the module names used in bridge URLs, and the loop checks that each one is
        // present in the engine's map.
        String[] names = {"nz_apply", "audio", "speecheva", "history", "user", "qimeng", "pay", "gallery", "share"};
        for (String name : names) {
            assertTrue(name, HyperEngine.getModules().containsKey(name));
        }
        // the app's page-close module takes the name over from the library's own
        assertEquals(DigitalLibraryBack.class, HyperEngine.getModules().get("history"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HyperWebView page = new HyperWebView(host);
        page.loadUrl("https://learn.example/web/home");
        // Each answer carries the callback id from its URL's fragment, and that id ties the reply
        // to its call.
        assertTrue(call(page, "vkappbridge://nz_apply/getCommonParams#c1").contains("\"responseId\":\"c1\""));
        assertTrue(call(page, "vkappbridge://audio/status_sync#c2").contains("\"responseId\":\"c2\""));
    }

    @Test
    public void historyBackClosesTheWebScreen() {
        // the screen in front shows its loading GIF while the page loads
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "https://learn.example/web/library")).setup().get();
        // This call has no callback id; the result checked is that the screen finishes.
        call(browser.findViewById(R.id.hyperView), "vkappbridge://history/back");
        assertTrue(browser.isFinishing());
    }

    @Test
    public void moveToBackMovesTheWebScreensTaskBack() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "https://learn.example/web/library")).setup().get();
        call(browser.findViewById(R.id.hyperView), "vkappbridge://nz_apply/movetoback");
        // The check relies on Robolectric's record that the browser's task was moved to the back.
        assertTrue(shadowOf(browser).isTaskMovedToBack());
    }

    /**
     * Collects the text of every TextView under view, depth first, one line each.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
