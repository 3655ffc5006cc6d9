/*
 * Drives the parent-app request stack against the shared test backend. A real SMS login yields a
 * token, a refresh must replace it, and a share-tracking request must reach the backend with the
 * identity fields every request carries. setUp selects that backend and a fresh account before
 * each test, and tearDown leaves it. The second test shows that the backend refuses to renew a
 * token it did not issue, so the stored one stays.
 */
package com.cyvonex.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvonex.app.ParentBackend;
import com.cyvonex.app.account.model.LoginInfo;
import com.cyvonex.app.account.supervisor.controller.AccountController;
import com.cyvonex.app.share.net.ShareTrackRequester;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.preferences.TokenPreferences;
import com.cyvonex.nezha.testing.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** Requests of the parent-app stack against the backend stand-in: token header and identity. */
@RunWith(RobolectricTestRunner.class)
public class ParentRequestTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ParentBackend.use();
        ParentBackend.freshAccount(app);
    }

    @After
    public void tearDown() {
        ParentBackend.leave();
    }

    @Test
    public void requestsCarryTheAccountTokenAndTheIdentity() throws Exception {
        String phone = ParentBackend.newPhone();
        // Counts login callbacks in an array so the lambda can write to it; the wait below ends at
        // the first callback, whatever its code.
        final int[] logins = new int[1];
        AccountManager.getInstance(app).addLoginListener((code, msg) -> logins[0]++);
        LoginInfo info = new LoginInfo();
        info.setLoginType(LoginInfo.LoginType.ACCOUNT_AND_SMS);
        info.setAccount(phone);
        // The backend is asked for the SMS code it issued for this number, so the login goes
        // through without a phone.
        info.setSmsCode(ParentBackend.smsCode(phone));
        AccountController.getInstance(app).login(info);
        LocalBackend.await(() -> logins[0] > 0);
        String token = AccountManager.getInstance(app).getToken();

        // the stand-in renews only a session it issued, which the request names in its header
        LocalBackend.refreshToken(app);
        String renewed = TokenPreferences.getAccountToken(app);
        assertNotEquals(token, renewed);
        assertFalse(renewed.isEmpty());

        // Slot 0 marks that either callback ran, so the wait also ends on failure; slot 1 is set
        // only on success, which the assertion then demands.
        final boolean[] tracked = new boolean[2];
        new ShareTrackRequester(app, "click", "share_click", "title", null, null, "sharechannel_wechat",
                "https://m.parent-app.example/page", "b1", "p1", new ShareTrackRequester.ResponseCallback() {
            @Override
            public void onSuccess() {
                tracked[0] = tracked[1] = true;
            }

            @Override
            public void onFailed() {
                tracked[0] = true;
            }
        }).execute();
        LocalBackend.await(() -> tracked[0]);
        assertTrue(tracked[1]);
        JSONObject event = lastShareEvent();
        assertEquals("sharechannel_wechat", event.getString("channelId"));
        // the identity the requester adds to every request
        assertEquals("a", event.getString("os"));
        assertEquals(String.valueOf(android.os.Build.VERSION.SDK_INT), event.getString("ovc"));
        assertTrue(event.has("vn") && event.has("net"));
        // the device's id, which the device has before the app starts
        assertTrue(event.optString("uid"), event.optString("uid").matches("[0-9a-f]{16}"));
        // the app's channel and name, from the manifest
        assertEquals("nezha", event.getString("tn"));
        assertEquals("Nezha", event.getString("app"));
    }

    @Test
    public void aTokenTheServerNeverIssuedIsNotRenewed() throws Exception {
        TokenPreferences.setAccountToken(app, "made-up");
        LocalBackend.refreshToken(app);
        assertEquals("made-up", TokenPreferences.getAccountToken(app));
    }

    private static JSONObject lastShareEvent() throws Exception {
        try (InputStream in = new URL(Backend.url() + "stub/state/share_events").openStream()) {
            // The "\\A" delimiter makes Scanner return the whole stream as one token. The events
            // are the data array, and the newest is its last element, so an empty list fails with
            // a JSON error.
            JSONArray events = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("data");
            return events.getJSONObject(events.length() - 1);
        }
    }
}
