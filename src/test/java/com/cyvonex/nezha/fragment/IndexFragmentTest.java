/*
 * Checks the home tab's web view: it loads the home page URL from the backend, a failed main-frame
 * load blanks the page and keeps the error overlay and its reload button up, and a failed
 * subresource leaves the page alone. Robolectric's web view loads nothing, so the tests call the
 * client's callbacks by hand in the order a WebView would. The two helpers at the end build the
 * request and error objects these callbacks take.
 */
package com.cyvonex.nezha.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.cyvonex.nezha.MainActivity;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

    @Test
    public void theHomePageLoadsAndAFailedLoadOffersAReload() throws Exception {
        MainActivity main = ClassFragmentTest.startMain();
        IndexFragment index = ClassFragmentTest.tab(main, IndexFragment.class);
        String home = Backend.url() + "web/home";
        assertEquals(home, shadowOf(index.hyperView).getLastLoadedUrl());
        // A response code of 200 shows that the backend serves the URL the tab loaded.
        assertEquals(200, ((HttpURLConnection) new URL(home).openConnection()).getResponseCode());

        WebViewClient client = shadowOf(index.hyperView).getWebViewClient();
        View overlay = index.getView().findViewById(R.id.layout_loading_index);
        // A finished load of the home page hides the loading overlay.
        client.onPageFinished(index.hyperView, home);
        assertEquals(View.GONE, overlay.getVisibility());

        // a load fails: the page is blanked and the error overlay with its reload button stays up
        index.loadUrl(home);
        // The error is reported for the main frame and is followed by the finish of about:blank;
        // the overlay has to stay up through that finish.
        client.onReceivedError(index.hyperView, request(home, true), error(-2));
        client.onPageFinished(index.hyperView, "about:blank");
        // getLastLoadData holds the empty data the fragment loaded in place of the failed page.
        assertEquals("", shadowOf(index.hyperView).getLastLoadData().data);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, index.getView().findViewById(R.id.btn_reload).getVisibility());

        // reload loads the page again and, once it finishes, the overlay goes
        index.hyperView.loadUrl("about:blank");
        index.getView().findViewById(R.id.btn_reload).performClick();
        assertEquals(home, shadowOf(index.hyperView).getLastLoadedUrl());
        client.onPageFinished(index.hyperView, home);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void aFailedSubresourceLeavesTheHomePage() {
        MainActivity main = ClassFragmentTest.startMain();
        IndexFragment index = ClassFragmentTest.tab(main, IndexFragment.class);
        String home = Backend.url() + "web/home";
        WebViewClient client = shadowOf(index.hyperView).getWebViewClient();
        // Only the main-frame flag differs from the first test: a failed picture must not blank
        // the page.
        client.onReceivedError(index.hyperView, request(home + "/pic.png", false), error(-2));
        client.onPageFinished(index.hyperView, home);
        // The fragment loaded no data, so getLastLoadData stays null.
        assertNull(shadowOf(index.hyperView).getLastLoadData());
        assertEquals(View.GONE, index.getView().findViewById(R.id.layout_loading_index).getVisibility());
    }

    /**
     * Builds an error with the given code and a fixed description, the only two methods it
     * overrides.
     */
    private static WebResourceError error(final int code) {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return code;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        };
    }

    /**
     * Builds a GET request for the URL with no headers, no gesture and no redirect; mainFrame
     * decides whether the fragment treats a failure as a failed page.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return mainFrame;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
