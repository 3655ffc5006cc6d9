/*
 * Tests that RookieConfig fetches its group index over HTTP and resolves values from it, including
 * values picked by candidate matching. Each test starts a local HttpServer and sets the JVM-wide
 * http.proxyHost and http.proxyPort properties to it, so plain HTTP requests from the config
 * client reach the /orange/index context. That context answers with whatever JSON the test last
 * stored in index. refreshAndWait registers a group listener, triggers a refresh and blocks until
 * the listener fires, so assertions run only after the new values are stored.
 */
package cn.com.cyvonex.libs.rookieconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import cn.com.cyvonex.libs.rookieconfig.condidate.VKDefCandidateCompare;
import cn.com.cyvonex.libs.rookieconfig.condidate.VKVersionCompare;
import cn.com.cyvonex.libs.rookieconfig.listener.VKConfigListener;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The config server stand-in answers as an HTTP proxy, so the requests for the app's config host
 * reach it unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class RookieConfigTest {

    /** A grade matches the server's grade range "low-high". */
    public static class GradeRangeCompare extends VKDefCandidateCompare {
        /**
         * Reads key as the client's grade and candidate as an inclusive "low-high" range: key "4"
         * against "4-6" gives 4 >= 4 and 4 <= 6, so true, and against "1-3" gives false. A
         * candidate with no dash throws ArrayIndexOutOfBoundsException, and non-numeric parts
         * throw NumberFormatException.
         */
        @Override
        public boolean equals(String key, String candidate) {
            String[] range = candidate.split("-");
            int grade = Integer.parseInt(key);
            return grade >= Integer.parseInt(range[0]) && grade <= Integer.parseInt(range[1]);
        }
    }

    private HttpServer server;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile; it must
     * be set before a refresh, since a null index makes the handler's getBytes call throw.
     */
    private volatile String index;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back below for the proxy property.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/orange/index", exchange -> {
            byte[] body = index.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        // The proxy properties are cleared before the server stops, so later tests in the same JVM
        // do not route through a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private Map<String, String> refreshAndWait(RookieConfig config, String group) throws InterruptedException {
        final CountDownLatch updated = new CountDownLatch(1);
        // A one-slot array lets the lambda hand the map back, since captured locals must be
        // effectively final.
        final Map<String, String>[] values = new Map[1];
        VKConfigListener listener = (groupName, configs) -> {
            values[0] = configs;
            updated.countDown();
        };
        // Registering before refresh means the update caused by this refresh cannot be missed.
        config.registerListener2(new String[] {group}, listener, true);
        config.refresh();
        // The await result is ignored: after a 10-second timeout values[0] is still null, and that
        // null is what the caller receives.
        updated.await(10, TimeUnit.SECONDS);
        config.unregisterListener2(new String[] {group}, listener);
        return values[0];
    }

    @Test
    public void theAppsConfigIsFetchedAndRead() throws Exception {
        RookieConfig config = RookieConfigHolder.getInstance();
        assertNotNull(config);
        index = "{\"groups\":{\"Android_switches\":{\"configs\":{\"opus\":\"1\"}}}}";

        Map<String, String> update = refreshAndWait(config, "Android_switches");

        assertEquals("1", update.get("opus"));
        assertEquals("1", config.getString("Android_switches", "opus", "0"));
        // download_ping is absent from the index, so the default argument comes back.
        assertEquals("1", config.getString("Android_switches", "download_ping", "1"));
    }

    @Test
    public void theFirstCandidateThatMatchesTheClientWins() throws Exception {
        RookieConfig config = RookieConfigHolder.getInstance();
        // Candidates are tried in the server's order. Grade 4 fails "1-3". It passes "4-6" in the
        // second candidate, but the test expects version 2.9.0 to fail ">=3.0". Both clauses of
        // the third candidate hold, so level is expected to be "high" rather than "default".
        config.addCandidate2(new CandidateConfig("grade", "4", GradeRangeCompare.class));
        config.addCandidate2(new CandidateConfig("app_ver", "2.9.0", VKVersionCompare.class));
        index = "{\"groups\":{\"course\":{\"configs\":{\"level\":\"default\"},\"candidates\":["
                + "{\"match\":\"grade=1-3\",\"configs\":{\"level\":\"low\"}},"
                + "{\"match\":\"grade=4-6&app_ver>=3.0\",\"configs\":{\"level\":\"new-app\"}},"
                + "{\"match\":\"grade=4-6&app_ver>=2.5\",\"configs\":{\"level\":\"high\"}}]}}}";

        refreshAndWait(config, "course");

        assertEquals("high", config.getString("course", "level", ""));
    }
}
