/*
 * A test helper that runs an HTTP server on a free loopback port and answers each request path
 * with the status and body set through answer. It keeps every request it receives, which the tests
 * read back through last. It also holds the waits the tests use: refreshToken starts a token
 * refresh and waits for either of its callbacks, and await polls a condition while draining the
 * main looper, where the app's network callbacks are posted.
 */
package com.cyvonex.app.net;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvonex.app.account.supervisor.net.request.RefreshTokenRequester;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A local HTTP server for the tests: answers each path with a fixed status and body and records
 * what it received.
 */
public class LocalBackend {

    public static class Received {
        public String method;
        public String path;
        public String query;
        public String authorization;
        public String body;
    }

    private final HttpServer server;
    /**
     * Maps a path to a two-element array of status (Integer) and body (String); a later answer for
     * the same path replaces the earlier one.
     */
    private final Map<String, Object[]> answers = new HashMap<>();
    public final List<Received> received = new ArrayList<>();

    public LocalBackend() throws Exception {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void answer(String path, int status, String body) {
        answers.put(path, new Object[]{status, body});
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().getPath();
        r.query = exchange.getRequestURI().getRawQuery();
        r.authorization = exchange.getRequestHeaders().getFirst("Authorization");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) buf.write(b, 0, n);
        r.body = buf.toString("UTF-8");
        // Requests are handled off the test thread while tests read the list, so adds and reads
        // share this lock.
        synchronized (received) {
            received.add(r);
        }
        // Answers are keyed by path alone, so the query string never matters; an unknown path gets
        // 404 with no body.
        Object[] answer = answers.get(r.path);
        int status = answer == null ? 404 : (Integer) answer[0];
        byte[] out = (answer == null ? "" : (String) answer[1]).getBytes("UTF-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
        exchange.close();
    }

    public Received last(String path) {
        synchronized (received) {
            // Searches from the end so that the newest request to the path wins; returns null when
            // the path was never hit.
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.equals(path)) return received.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (callbacks are posted there). */
    /** Runs the parent app's token refresh and waits until it has answered, either way. */
    public static void refreshToken(Application app) throws Exception {
        final boolean[] done = new boolean[1];
        new RefreshTokenRequester(app) {
            @Override
            protected void onResponse(Object response, int id) {
                // Calling super first means the requester's own success handling, such as storing
                // the new token, is finished before the wait ends.
                super.onResponse(response, id);
                done[0] = true;
            }

            @Override
            protected void onErrorResponse(int code, String errorMessage, int id) {
                done[0] = true;
            }
        }.execute();
        await(() -> done[0]);
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000; // real time: a loaded machine slows the stand-in and the image loads
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling the main looper runs the callbacks posted there; without it the condition
            // could never turn true. The 30 s deadline is wall-clock time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
