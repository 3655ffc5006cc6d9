/*
 * Drives the settings screen's logout button against the test backend and checks every effect of
 * it: the server session is ended, the device's push registration is removed, the local account
 * and chosen-student list are cleared, and the settings activity finishes. Before clicking, the
 * test logs in over plain HTTP to get its own token, saves it as the local login, and binds push
 * under a per-run device id. It waits until the backend records that bind. The helpers find, state
 * and http do the view search, the backend state reads and the raw HTTP calls.
 */
package com.cyvonex.nezha.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutEndsTheSessionUnbindsPushAndClearsTheAccount() throws Exception {
        Application app = Backend.use();
        // a session of its own: the stand-in's password login for the first family
        String token = new JSONObject(http("POST", "pub/union-account/account/mutilbusiness/login"
                + "?username=13800000001&password=nezha123")).getJSONObject("data").getString("token");
        AccountHelper.saveLoginInfo(token, "u1001", "2001", "f1001");
        // System.nanoTime() makes the device id unique per run, so the bind and unbind checks
        // cannot match an entry left behind by an earlier run.
        String device = "push-logout-" + System.nanoTime();
        AppPreferences.setDeviceId(app, device);
        LoginManager.bindPush(app);
        // Waiting for the bind before logging out matters: if the bind had not landed yet, the
        // later unbind check would pass without any unbind having happened.
        Backend.await("the push bind", () -> state("push_binds").has(device));

        // Me tab → settings → 退出登录
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The button is found by its exact label, searching depth-first from the window's decor
        // view.
        find((ViewGroup) settings.getWindow().getDecorView(), "退出登录").performClick();

        Backend.await("the account cleared", () -> !AccountHelper.isLoggedIn(app));
        assertTrue(settings.isFinishing());
        // This is checked with no wait right after the local account is seen cleared, so the test
        // expects the server session to be gone by then.
        assertFalse(state("sessions").has(token));
        Backend.await("the push unbind", () -> !state("push_binds").has(device));
        assertTrue(AppPreferences.getChoseStudentList() == null || AppPreferences.getChoseStudentList().isEmpty());
    }

    /**
     * Depth-first search over the children of group, returning the first TextView whose text
     * equals text exactly, or null if none does; contentEquals compares against any CharSequence,
     * so styled text matches too.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads one named collection from the backend's state endpoint; a missing "data" object
     * becomes an empty one, so has() just returns false, and any failure is rethrown unchecked so
     * this can be called inside await lambdas.
     */
    private static JSONObject state(String name) {
        try {
            JSONObject data = new JSONObject(http("GET", "stub/state/" + name)).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sends a bodiless request to a path under Backend.url() and returns the body as UTF-8 text;
     * getInputStream throws for error status codes, so a failing backend call fails the test.
     */
    private static String http(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read blocks until at least one byte arrives and returns -1 at the end of the stream,
            // so stopping at anything not above zero ends the loop there.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
