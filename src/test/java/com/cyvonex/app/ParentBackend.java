/*
 * Test helper that swaps the parent app's API hosts for Backend.url() and drives the backend's
 * SMS-code flow. use saves the current hosts and must run before leave, which restores them. Both
 * act on static APIConfig fields, so every test using them shares that state. freshAccount resets
 * the account singletons and reruns module creation for a new Application. smsCode asks for a
 * login code, then reads it back.
 */
package com.cyvonex.app;

import android.app.Application;

import com.cyvonex.app.account.supervisor.controller.AccountController;
import com.cyvonex.app.net.config.APIConfig;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.medusa.ModuleManager;
import com.cyvonex.nezha.testing.Backend;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/** Points the parent-app stack at the backend stand-in (NEZHA_BACKEND) and asks it for SMS codes. */
public final class ParentBackend {

    private ParentBackend() {
    }

    /**
     * Filled by use; calling leave before any use throws a NullPointerException.
     */
    private static String[] hosts;

    public static void use() {
        hosts = new String[]{APIConfig.sParentAppHost, APIConfig.sParentAppBackHost};
        String url = Backend.url();
        // A trailing slash is trimmed from the stored host, so "base/" is stored as "base", while
        // smsCode appends paths straight onto Backend.url() and so relies on it ending with "/".
        APIConfig.sParentAppHost = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        // Clearing the back host leaves the main host as the only one.
        APIConfig.sParentAppBackHost = null;
    }

    /** Back to the hosts the app had (its own, or the custom host its start handed over). */
    public static void leave() {
        APIConfig.sParentAppHost = hosts[0];
        APIConfig.sParentAppBackHost = hosts[1];
    }

    /**
     * The account singletons keep the context of the first test's application: drop them and let
     * the start-up proxies join this test's application again, as its start would.
     */
    public static void freshAccount(Application app) throws Exception {
        for (Class<?> type : new Class<?>[]{AccountManager.class, AccountController.class}) {
            // Each class must hold a static field named instance, or getDeclaredField throws
            // NoSuchFieldException; setting it to null drops the object built for an earlier
            // application.
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ModuleManager.dispatchCreate(app);
    }

    /** A phone number no earlier test has used (the stand-in throttles codes per number). */
    public static String newPhone() {
        // %08d zero-pads to eight digits, so nextInt's range 0 to 99999999 always gives an
        // 11-digit number; for example, 42 becomes 13900000042.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Has the stand-in send a login code to the phone and reads it back as the user would. */
    public static String smsCode(String phone) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(Backend.url() + "account/verifycode/appLoginOrRegister/sms").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("username=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        // The POST's reply is read and discarded; reading the input stream sends the request and
        // waits for it to finish before the code is fetched.
        read(post);
        HttpURLConnection get = (HttpURLConnection) new URL(Backend.url() + "stub/sms?phone=" + phone).openConnection();
        // The reply is expected to be JSON with the code at data.code.
        return new JSONObject(read(get)).getJSONObject("data").getString("code");
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        }
    }
}
