/*
 * Drives LoginActivity against the test backend through LoginFlow. It covers SMS login for a
 * one-student family and the student picker for a two-student family. It also covers the captcha
 * step before a code is sent and the messages for bad input. Each test waits on backend-side
 * effects, such as toasts, the closing screen or the push bind recorded under a unique device id,
 * through Backend.await.
 */
package com.cyvonex.nezha.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvonex.nezha.R;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.utils.AppPreferences;
import com.geetest.sdk.GT3ConfigBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Kept as a field so tearDown can destroy the screen even when a test fails midway.
     */
    private ActivityController<LoginActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Polls the latest toast through Backend.await rather than reading it once, since the toast
     * appears only after the backend answers.
     */
    private static void awaitToast(String text) {
        Backend.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsCodeLoginSignsInWithTheFamilysOnlyStudentAndBindsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the id the push registration leaves (MainActivity.initPush)
        AppPreferences.setDeviceId(app, "push-login-" + System.nanoTime());
        // nextInt(89999999) gives 0..89999998, so the suffix is always eight digits, from 10000000
        // up to 99999998. For example 0 gives 13910000000. A fresh number each run means a new
        // family with one student.
        String phone = "139" + (10000000 + new Random().nextInt(89999999));
        controller = LoginFlow.open();
        LoginActivity login = controller.get();

        LoginFlow.typePhone(login, phone);
        LoginFlow.sendCode(login);
        awaitToast("验证码已发送");
        LoginFlow.logIn(login, LoginFlow.smsCode(phone));

        Backend.await("the login screen closing", login::isFinishing);
        assertTrue(AccountHelper.isLoggedIn(app));
        String device = AppPreferences.getDeviceId(app);
        // The bind is waited for separately because it can land after the screen has closed.
        Backend.await("the push bind", () -> bind(device) != null);
        // the new family's one student is the signed-in one
        assertEquals(AccountHelper.getFamilyId(), bind(device).getString("familyId"));
        assertFalse(AccountHelper.getStudentId().isEmpty());
    }

    @Test
    public void aFamilyOfTwoChoosesItsStudentAndTheWaitingLoginClosesAndPushIsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String device = "push-choose-" + System.nanoTime();
        AppPreferences.setDeviceId(app, device);
        controller = LoginFlow.open();
        LoginActivity login = controller.get();
        LoginFlow.typePhone(login, "13800000002");
        LoginFlow.sendCode(login);
        awaitToast("验证码已发送");
        LoginFlow.logIn(login, LoginFlow.smsCode("13800000002"));

        // A one-element array lets the lambda hand back the intent it polled, since a lambda can
        // only assign to captured state through an object.
        Intent[] next = new Intent[1];
        Backend.await("the student picker", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(ChoseUserActivity.class.getName(), next[0].getComponent().getClassName());
        ChoseUserActivity picker = Robolectric.buildActivity(ChoseUserActivity.class, next[0]).setup().get();

        // Confirming before any card is tapped must only show the message and leave the login
        // screen open.
        picker.findViewById(R.id.tv_user_ok).performClick();
        assertEquals("请选择需要登录的学生", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        RecyclerView list = picker.findViewById(R.id.rv_user);
        LoginFlow.studentCard(list, 2).performClick();
        picker.findViewById(R.id.tv_user_ok).performClick();

        assertTrue(picker.isFinishing());
        assertTrue(login.isFinishing());
        assertTrue(AccountHelper.isLoggedIn(app));
        assertEquals("2003", AccountHelper.getStudentId());
        assertEquals("f1002", AccountHelper.getFamilyId());
        Backend.await("the push bind", () -> bind(device) != null);
        assertEquals("f1002", bind(device).getString("familyId"));
    }

    @Test
    public void aCaptchaAskedForTheSendGoesToTheSdkAndItsResultSendsTheCode() throws Exception {
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        // Makes the backend demand a captcha for this number's next send.
        LoginFlow.call("POST", "stub/captcha?username=" + phone); // as after too many sends
        controller = LoginFlow.open();
        LoginActivity login = controller.get();
        LoginFlow.typePhone(login, phone);
        LoginFlow.sendCode(login);

        // the stand-in's challenge reaches the captcha SDK as its first-step answer
        GT3ConfigBean sdk = ReflectionHelpers.getField(login, "geetestConfig");
        Backend.await("the captcha challenge", () -> sdk.getApi1Json() != null);
        String challenge = sdk.getApi1Json().getString("challenge");
        assertEquals("stand-in-gt", sdk.getApi1Json().getString("gt"));
        // the user solves it in the SDK's web dialog (not on the host): the SDK hands the
        // app's listener the answer the stand-in issued for this challenge
        String validate = new JSONObject(LoginFlow.get("stub/captcha?challenge=" + challenge))
                .getJSONObject("data").getString("validate");
        // The challenge, validate and seccode fields are what the app's listener expects from the
        // SDK's dialog. Calling the listener directly stands in for the user solving the puzzle.
        sdk.getListener().onDialogResult(new JSONObject().put("geetest_challenge", challenge)
                .put("geetest_validate", validate).put("geetest_seccode", validate + "|jordan").toString());

        awaitToast("验证码已发送");
        // The code was really issued, so the solved captcha did lead to a send.
        assertEquals(6, LoginFlow.smsCode(phone).length());
    }

    @Test
    public void emptyOrShortPhoneAndWrongCodeAreRefusedWithTheScreensMessages() throws Exception {
        controller = LoginFlow.open();
        LoginActivity login = controller.get();
        EditText code = login.findViewById(R.id.edt_verifycode);

        // With the phone field empty, both the send and the login are refused with the same
        // message.
        LoginFlow.sendCode(login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        LoginFlow.logIn(login, "123456"); // also ticks the agreement
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        // a number short of eleven digits leaves the send button idle
        LoginFlow.typePhone(login, "1380000");
        // Seven digits: the send control stays unclickable until the number is eleven digits long.
        assertFalse(login.findViewById(R.id.ll_verify).isClickable());

        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        LoginFlow.typePhone(login, phone);
        assertTrue(login.findViewById(R.id.ll_verify).isClickable());
        code.setText("");
        login.findViewById(R.id.btn_complete).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        Thread.sleep(750); // a second tap within 700 ms is dropped as a double tap
        LoginFlow.sendCode(login);
        awaitToast("验证码已发送");
        String right = LoginFlow.smsCode(phone);
        // Picks whichever of two codes differs from the issued one, so the attempt is always
        // wrong.
        code.setText(right.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_complete).performClick();
        awaitToast("验证码错误");
        // A rejected code empties the code field.
        assertEquals("", code.getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(AccountHelper.isLoggedIn(login));
    }

    /**
     * Returns the bind the backend recorded for this device, or null while there is none. The
     * backend state lists binds under data, keyed by device id. Checked exceptions are wrapped so
     * the method can be called inside await lambdas.
     */
    private static JSONObject bind(String device) {
        try {
            JSONObject binds = new JSONObject(LoginFlow.get("stub/state/push_binds")).optJSONObject("data");
            return binds == null ? null : binds.optJSONObject(device);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
