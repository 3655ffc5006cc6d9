/*
 * Checks the parent app's token refresh against a local HTTP server. The request must carry the
 * stored account token as its Authorization header, and only a success answer with code 0 may
 * replace the stored token. setUp points the API host at the server before any request is made,
 * and tearDown stops the server.
 */
package com.cyvonex.app.account;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyvonex.app.net.LocalBackend;
import com.cyvonex.app.net.config.APIConfig;
import com.cyvonex.app.net.helper.RequesterHelper;
import com.cyvonex.app.user.preferences.TokenPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    private static final String PATH = "/api/mobile/user/refreshToken";
    private LocalBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new LocalBackend();
        APIConfig.sParentAppHost = backend.url();
        APIConfig.sParentAppBackHost = null;
        // The creator is read at each request, so the header always follows whatever token is
        // stored at that moment, as the final assertion relies on.
        RequesterHelper.getInstance().setTokenCreator(() -> TokenPreferences.getAccountToken(app));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void refreshSendsTheStoredTokenAndKeepsOnlyAnOkAnswer() throws Exception {
        TokenPreferences.setAccountToken(app, "old");

        backend.answer(PATH, 200, "{\"code\":0,\"data\":{\"token\":\"new\"}}");
        LocalBackend.refreshToken(app);
        assertEquals("old", backend.last(PATH).authorization);
        assertEquals("new", TokenPreferences.getAccountToken(app));

        // any other code, an error status or a broken body leaves the token as it is
        backend.answer(PATH, 200, "{\"code\":401,\"data\":{\"token\":\"bad\"}}");
        LocalBackend.refreshToken(app);
        backend.answer(PATH, 500, "");
        LocalBackend.refreshToken(app);
        backend.answer(PATH, 200, "not json");
        LocalBackend.refreshToken(app);
        assertEquals("new", TokenPreferences.getAccountToken(app));
        // Three failed refreshes later the header still carries the token from the one success,
        // which shows that none of them wrote anything.
        assertEquals("new", backend.last(PATH).authorization);
    }
}
