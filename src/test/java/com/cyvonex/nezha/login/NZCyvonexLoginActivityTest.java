/*
 * Checks login through the installed parent app. The test registers that app's launcher activity
 * with the package manager and taps the login entry on LoginActivity. It confirms that
 * NZCyvonexLoginActivity opens the parent app for a result, then hands back a real token from the
 * backend. The session must then hold that token and family f1001, and both screens must close.
 */
package com.cyvonex.nezha.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NZCyvonexLoginActivityTest {

    @Test
    public void theParentAppsLoginResultSignsInTheFamily() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the parent app, installed with its launcher screen
        ComponentName parent = new ComponentName("com.cyvonex.app", "com.cyvonex.app.MainActivity");
        // Without a resolvable launcher activity for the parent package there would be no
        // component to open for a result.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(parent);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(parent, launcher);

        ActivityController<LoginActivity> controller = LoginFlow.open();
        LoginActivity login = controller.get();
        // The agreement is ticked first so the login-entry tap is not refused.
        login.findViewById(R.id.layout_agree).performClick();
        login.findViewById(R.id.layout_vk).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(NZCyvonexLoginActivity.class.getName(), started.getComponent().getClassName());
        NZCyvonexLoginActivity vk = Robolectric.buildActivity(NZCyvonexLoginActivity.class, started).setup().get();
        // The parent app is started for a result, so the test can answer it below.
        Intent opened = shadowOf(vk).getNextStartedActivityForResult().intent;
        assertEquals(parent, opened.getComponent());

        // the parent app signs in at the sign-in server and hands its token back
        String token = new JSONObject(LoginFlow.call("POST", "pub/union-account/account/mutilbusiness/login"
                + "?username=13800000001&password=nezha123")).getJSONObject("data").getString("token");
        // The token comes back as a JSON string in the loginResult extra, as the parent app would
        // send it.
        shadowOf(vk).receiveResult(opened, Activity.RESULT_OK,
                new Intent().putExtra("loginResult", new JSONObject().put("token", token).toString()));

        assertTrue(vk.isFinishing());
        Backend.await("the login screen closing", login::isFinishing);
        assertTrue(AccountHelper.isLoggedIn(app));
        // The session stores the token with the Bearer prefix, as ChoseInnerUserActivityTest also
        // shows.
        assertEquals("Bearer " + token, AccountHelper.getAuthorization());
        assertEquals("f1001", AccountHelper.getFamilyId());
        controller.destroy();
    }
}
