/*
 * Runs the start-up proxies against the backend set up by ParentBackend. setUp redirects the
 * parent-app hosts and rebuilds the account singletons for this test's application, and tearDown
 * restores the hosts. One test fetches remote config and checks the network preferences it writes.
 * The other drives a rejected session from the network layer through the supervisor's notice
 * dialog to a logout.
 */
package com.cyvonex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.lib.rc.manager.RemoteConfigManager;
import com.cyvonex.app.net.LocalBackend;
import com.cyvonex.app.net.db.preferences.NetPreferences;
import com.cyvonex.app.net.helper.NetHelper;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.preferences.TokenPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start-up proxies that the app's start runs through the medusa registry. */
@RunWith(RobolectricTestRunner.class)
public class StartupProxiesTest {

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
    public void netProxyTakesTheHttpDnsSwitchFromRemoteConfig() throws Exception {
        // A one-slot array lets the anonymous listener set a flag that the wait below polls.
        final boolean[] fetched = new boolean[1];
        RemoteConfigManager.getInstance().addRequestListener(new com.cyvonex.app.lib.rc.iinterface.RemoteConfigRequestProcessListener() {
            @Override
            public void onSuccess() {
                fetched[0] = true;
            }

            @Override
            public void onError() {
            }

            @Override
            public void onException() {
            }
        });
        RemoteConfigManager.getInstance().fetch(app);
        // Only onSuccess sets the flag, so an error or exception leaves this wait unsatisfied.
        LocalBackend.await(() -> fetched[0]);

        // the stand-in's "httpdns" item switches HTTP DNS (on by default) off for the next start
        assertFalse(NetPreferences.getHttpDnsEnable(app));
        assertEquals("3", NetPreferences.getHttpDnsEnableVersion(app));
    }

    @Test
    public void supervisorLogsOutWhenTheNetworkRejectsTheSession() {
        TokenPreferences.setAccountToken(app, "expired");
        // Building and resuming a real activity gives the supervisor a current activity to show
        // its dialog on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseActivityLifecycle.onActivityResumed(activity);

        // a 401 from the network layer: the supervisor tells the user, then ends the session
        NetHelper.getInstance().invokeAccountPreLogout();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The token is still present while the dialog shows, so the logout waits for the
        // dismissal.
        assertEquals("expired", AccountManager.getInstance(app).getToken());
        notice.dismiss();
        // Idling the main looper runs the work posted by the dismissal, which is expected to clear
        // the token to an empty string.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", AccountManager.getInstance(app).getToken());
        // Pausing balances the resume above, so the activity is not left registered as current.
        BaseActivityLifecycle.onActivityPaused(activity);
    }
}
