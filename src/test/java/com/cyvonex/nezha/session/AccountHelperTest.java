/*
 * Checks AccountHelper's login round trip. saveLoginInfo takes token, union id, student id and
 * family id in that order, and each getter returns its own value, with the token also offered as a
 * Bearer authorization string. After clearLoginInfo the user counts as logged out and the ids read
 * back as empty strings, not null.
 */
package com.cyvonex.nezha.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvonex.apm.ApmEngine;
import com.cyvonex.nezha.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @Test
    public void savedLoginIsReadBackUnderTheNamesItsCallersUseAndClearedOnLogout() {
        Application app = RuntimeEnvironment.getApplication();
        // clearLoginInfo refreshes the APM config, which needs the engine started as the app does.
        ApmEngine.getInstance().init(app, BaseApplication.getAPMConfig());
        // Each test gets a fresh Robolectric app, so nothing is saved yet.
        assertFalse(AccountHelper.isLoggedIn(app));

        // Argument order matters: the asserts below pin which position each getter returns.
        AccountHelper.saveLoginInfo("tk-1", "u-7", "s-3", "f-5");

        assertTrue(AccountHelper.isLoggedIn(app));
        assertEquals("Bearer tk-1", AccountHelper.getAuthorization());
        assertEquals("tk-1", AccountHelper.getToken());
        assertEquals("s-3", AccountHelper.getStudentId());
        assertEquals("u-7", AccountHelper.getUnionId());
        assertEquals("f-5", AccountHelper.getFamilyId());

        AccountHelper.clearLoginInfo(app);

        assertFalse(AccountHelper.isLoggedIn(app));
        assertEquals("", AccountHelper.getStudentId());
        assertEquals("", AccountHelper.getUnionId());
    }
}
