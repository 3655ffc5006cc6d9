/*
 * Logs in and out through AccountController against the backend set up by ParentBackend, using a
 * fresh phone number and a real code read back from the backend. setUp redirects the hosts,
 * rebuilds the account singletons for this application, and records every login-listener code into
 * codes. login returns once at least one code has arrived. The tests then check the stored
 * account, the Authorization header NetHelper adds, the logout listener, and that a wrong code
 * stores nothing.
 */
package com.cyvonex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import com.cyvonex.app.ParentBackend;
import com.cyvonex.app.account.iinterface.AccountStateChangeListener;
import com.cyvonex.app.account.model.LoginInfo;
import com.cyvonex.app.account.supervisor.controller.AccountController;
import com.cyvonex.app.net.LocalBackend;
import com.cyvonex.app.net.helper.NetHelper;
import com.cyvonex.app.user.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** SMS login and logout through the account supervisor, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupervisorLoginTest {

    private Application app;
    /**
     * JUnit creates a new test instance for each method, so every test starts with an empty list.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ParentBackend.use();
        ParentBackend.freshAccount(app);
        AccountManager.getInstance(app).addLoginListener((code, msg) -> codes.add(code));
    }

    private void login(String phone, String code) throws Exception {
        LoginInfo info = new LoginInfo();
        info.setLoginType(LoginInfo.LoginType.ACCOUNT_AND_SMS);
        info.setAccount(phone);
        info.setSmsCode(code);
        AccountController.getInstance(app).login(info);
        // Waits for the first listener code, whether success or failure, so the caller checks
        // which code arrived.
        LocalBackend.await(() -> !codes.isEmpty());
    }

    @After
    public void tearDown() {
        ParentBackend.leave();
    }

    @Test
    public void smsLoginStoresTheAccountAndLogoutClearsIt() throws Exception {
        String phone = ParentBackend.newPhone();
        // A fresh number keeps per-number throttling of codes from affecting this login.
        login(phone, ParentBackend.smsCode(phone));

        AccountManager account = AccountManager.getInstance(app);
        // 11 is the code expected once the login stores the account, the same value SmsLoginTest
        // expects on success.
        assertEquals(Integer.valueOf(11), codes.get(codes.size() - 1));
        assertFalse(TextUtils.isEmpty(account.getToken()));
        assertTrue(account.getParentId().startsWith("p"));
        assertEquals(account.getStudentIds().get(0), account.getCurrentStudentId());
        // the started net proxy sends the new token with every request
        assertEquals(account.getToken(), NetHelper.getInstance().getCommonHeaders().get("Authorization"));

        final boolean[] after = new boolean[1];
        account.addAccountStateListener(new AccountStateChangeListener() {
            @Override
            public void onPreLogout() {
            }

            @Override
            public void onLogoutBefore(boolean switchAccount) {
            }

            @Override
            public void onLogoutAfter(boolean switchAccount) {
                after[0] = true;
            }
        });
        // after[0] is checked right after this call, so onLogoutAfter must run before logout
        // returns.
        AccountController.getInstance(app).logout(false);

        assertTrue(after[0]);
        assertEquals("", account.getToken());
        assertEquals("", account.getParentId());
        // The header must be removed, not merely set to an empty value.
        assertFalse(NetHelper.getInstance().getCommonHeaders().containsKey("Authorization"));
    }

    @Test
    public void aWrongCodeIsRefusedAndNothingIsStored() throws Exception {
        String phone = ParentBackend.newPhone();
        String code = ParentBackend.smsCode(phone);
        // Always sends a code that differs from the real one: "000000", or "111111" when the real
        // code is "000000".
        login(phone, code.equals("000000") ? "111111" : "000000");

        // the stand-in's own refusal code reaches the listeners
        assertEquals(Integer.valueOf(1002), codes.get(codes.size() - 1));
        // The token stays empty because freshAccount started this test with no account.
        assertEquals("", AccountManager.getInstance(app).getToken());
    }
}
