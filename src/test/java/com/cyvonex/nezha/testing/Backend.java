/*
 * Shared helpers that point the app at the test backend named by NEZHA_BACKEND and let tests wait
 * for asynchronous answers. url() fails the test when the variable is missing, and use() saves
 * that url as the app's network setting. await() alternates main-looper runs with short real
 * sleeps until its condition holds or 30 seconds pass. md5Of downloads a URL whole and returns its
 * MD5 as lowercase hex.
 */
package com.cyvonex.nezha.testing;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Points the app at the backend stand-in (NEZHA_BACKEND) and waits on the main looper. */
public final class Backend {

    private Backend() {
    }

    public static String url() {
        String url = System.getenv("NEZHA_BACKEND");
        // Fails with this message here rather than with a null URL error later.
        assertNotNull("NEZHA_BACKEND (backend stand-in) not set", url);
        return url;
    }

    public static Application use() {
        Application app = RuntimeEnvironment.getApplication();
        BaseApplication.isDebug = true;
        // Tests call use() before the code under test makes requests, so those requests go to this
        // host.
        AppPreferences.setNetEnv(app, 3);
        AppPreferences.setNetEnvString(app, url());
        return app;
    }

    public static void await(String what, BooleanSupplier condition) {
        // real time: the stand-ins and the app's threads run at the machine's pace, which a loaded machine slows
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // Each pass runs 50 ms of main-looper time, so callbacks that background threads
            // posted to the main thread are delivered before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // A short real sleep gives the background threads time between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by failing the test with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static String md5Of(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Buffers the whole body in 8 KB reads before hashing it.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(out.toByteArray())) {
                // %02x keeps the leading zero, so every byte gives exactly two hex digits, e.g.
                // 0x0a becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        }
    }
}
