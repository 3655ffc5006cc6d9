/*
 * Holds the user steps the login tests share: opening the screen, typing a number, sending a code,
 * logging in and tapping a picker card. It also reads backend state such as issued SMS codes over
 * plain HTTP at Backend.url(). open must come first in each test, because it both spaces out taps
 * and calls Backend.use().
 */
package com.cyvonex.nezha.login;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.testing.Backend;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** What a user does on the login screen, and the stand-in's side of the SMS step. */
final class LoginFlow {

    /**
     * Only static helpers, never instantiated.
     */
    private LoginFlow() {
    }

    static ActivityController<LoginActivity> open() throws InterruptedException {
        // QuickClickUtil keeps each id's last tap for the whole process: a tap on the same
        // button within 700 ms of the previous test's would be dropped as a double tap
        Thread.sleep(750);
        // Called before the activity is built, so the screen starts against the test backend.
        Backend.use();
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    static void typePhone(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.edt_phoneNumber)).setText(phone);
    }

    static void sendCode(LoginActivity login) {
        login.findViewById(R.id.ll_verify).performClick();
    }

    /** Types the code, ticks the agreement and taps the login button. */
    static void logIn(LoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.edt_verifycode)).setText(code);
        // The agreement is ticked before the tap, so only the code decides whether login goes
        // ahead.
        login.findViewById(R.id.layout_agree).performClick();
        login.findViewById(R.id.btn_complete).performClick();
    }

    /** A student's card in a picker's list, laid out tall enough to hold every card. */
    static View studentCard(RecyclerView list, int position) {
        // RecyclerView creates view holders only for rows that get laid out. A 1080 by 10000 exact
        // size lays out every card, so findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        // shadowLayout is the card's clickable view; the adapter test taps the same id.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.shadowLayout);
    }

    /** The code the stand-in printed for this number. */
    static String smsCode(String phone) throws Exception {
        // The backend's answer carries the code at data.code.
        return new JSONObject(get("stub/sms?username=" + phone)).getJSONObject("data").getString("code");
    }

    static String get(String path) throws Exception {
        return call("GET", path);
    }

    /**
     * Returns the response body as a string. HttpURLConnection throws from getInputStream on an
     * error status, so a failing backend call fails the test.
     */
    static String call(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read gives -1 at the end of the stream; with a 4096-byte buffer it never returns 0,
            // so testing > 0 ends the loop exactly there.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
