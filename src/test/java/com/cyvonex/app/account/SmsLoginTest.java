/*
 * Drives LoginWithSmsRequester against a LocalBackend started for each test, with scripted answers
 * for the login and account-list endpoints. setUp points APIConfig's main host at that backend and
 * installs the OkHttp identity helper. It also drops the AccountManager singleton by reflection,
 * so this test's application gets its own account; tearDown stops the backend. The first test
 * follows a successful login through the stored token, parent, children, listener code and cookie.
 * The second checks the codes reported when either step fails.
 */
package com.cyvonex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.CookieManager;

import com.cyvonex.app.account.supervisor.net.request.LoginWithSmsRequester;
import com.cyvonex.app.net.LocalBackend;
import com.cyvonex.app.net.config.APIConfig;
import com.cyvonex.app.net.helper.OKHttpIdentityHelper;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.okhttputils.identity.IdentityHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    private LocalBackend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new LocalBackend();
        // Setting the main host and clearing the back host sends every request to this backend.
        APIConfig.sParentAppHost = backend.url();
        APIConfig.sParentAppBackHost = null;
        // The account check below is asserted to carry os= or vn= in its query, which this helper
        // is expected to add.
        IdentityHelper.getInstance().setHelper(new OKHttpIdentityHelper());
        // each test has its own application: drop the account kept for an earlier one
        java.lang.reflect.Field field = AccountManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void smsLoginStoresTheAccountAndTellsTheListeners() throws Exception {
        // answer maps a path to a status and body; the second test calls it again for the same
        // path, relying on the later answer replacing the earlier one.
        backend.answer("/api/mobile/user/v110/appLoginWithoutPassword", 200,
                "{\"code\":0,\"data\":{\"token\":\"tok-1\",\"setcookie\":[{\"url\":\"https://m.parent-app.example\",\"setCookie\":\"sid=abc\"}]}}");
        // The first child has full details and the second only an id; both are expected to be
        // counted.
        backend.answer("/api/app/homepage/getBabysInfoList", 200,
                "{\"code\":0,\"data\":{\"parent\":{\"id\":\"p1\"},\"babys\":[{\"baby\":{\"id\":\"b1\",\"avatarUrl\":\"a.png\",\"englishName\":\"Amy\"},\"setCookies\":[]},"
                        + "{\"baby\":{\"id\":\"b2\"}}]}}");
        final List<Integer> codes = new ArrayList<>();
        AccountManager.getInstance(app).addLoginListener((code, msg) -> codes.add(code));
        // done[0] marks that some callback fired and done[1] that it was onSuccess, so the wait
        // ends on either and the assertion tells which.
        final boolean[] done = new boolean[2];

        new LoginWithSmsRequester(app).login("13800001234", "5678", new LoginWithSmsRequester.LoginCallback() {
            @Override
            public void onError() {
                done[0] = true;
            }

            @Override
            public void onSuccess() {
                done[0] = true;
                done[1] = true;
            }
        });
        LocalBackend.await(() -> done[0]);

        assertTrue(done[1]);
        // The login body is JSON holding the entered code, a fixed source, and an alias that does
        // not contain the phone number as plain text.
        JSONObject sent = new JSONObject(backend.last("/api/mobile/user/v110/appLoginWithoutPassword").body);
        assertEquals("5678", sent.getString("verifyCode"));
        assertEquals("APPLOGIN", sent.getString("source"));
        assertFalse(sent.getString("alias").contains("13800001234"));
        LocalBackend.Received check = backend.last("/api/app/homepage/getBabysInfoList");
        // The token from the login reply is sent as the Authorization header of the account check.
        assertEquals("tok-1", check.authorization);
        assertTrue(check.query.contains("os=") || check.query.contains("vn="));
        AccountManager account = AccountManager.getInstance(app);
        assertEquals("tok-1", account.getToken());
        assertEquals("p1", account.getParentId());
        // The first child in the list becomes the current one.
        assertEquals("b1", account.getCurrentStudentId());
        assertEquals(2, account.getStudentIds().size());
        // 11 is expected as the latest listener code once the account is stored.
        assertEquals(11, (int) codes.get(codes.size() - 1));
        // The setcookie entries from the login reply are written to the WebView CookieManager
        // under their URL.
        assertTrue(CookieManager.getInstance().getCookie("https://m.parent-app.example").contains("sid=abc"));
    }

    @Test
    public void failedLoginOrFailedCheckReportsTheirCodes() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        // The listener is registered before either login, so both attempts report into the same
        // list in order.
        AccountManager.getInstance(app).addLoginListener((code, msg) -> codes.add(code));
        final boolean[] done = new boolean[1];
        LoginWithSmsRequester.LoginCallback callback = new LoginWithSmsRequester.LoginCallback() {
            @Override
            public void onError() {
                done[0] = true;
            }

            @Override
            public void onSuccess() {
                done[0] = true;
            }
        };

        // the server refuses the code: its own code and message reach the listeners
        backend.answer("/api/mobile/user/v110/appLoginWithoutPassword", 200, "{\"code\":403,\"desc\":\"bad code\"}");
        new LoginWithSmsRequester(app).login("13800001234", "0000", callback);
        // The wait is on the listener rather than the callback, so codes.get(0) holds the server's
        // own 403.
        LocalBackend.await(() -> codes.size() == 1);
        assertEquals(403, (int) codes.get(0));

        // the login passes but the account check answers 500: 12, and the callback hears the error
        backend.answer("/api/mobile/user/v110/appLoginWithoutPassword", 200, "{\"code\":0,\"data\":{\"token\":\"tok-2\"}}");
        // A 500 with an empty body makes the account check fail after a good login.
        backend.answer("/api/app/homepage/getBabysInfoList", 500, "");
        new LoginWithSmsRequester(app).login("13800001234", "5678", callback);
        LocalBackend.await(() -> done[0]);
        // The last entry is read because the list also holds the 403 from the first attempt.
        assertEquals(12, (int) codes.get(codes.size() - 1));
    }
}
