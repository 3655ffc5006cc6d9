/*
 * Checks the hybrid booster's offline-package path from end to end. A zip holding a router file, a
 * page and a script is served over a local HTTP server, downloaded through DownloadService, and
 * checked against an MD5 when that check is on. A web view client is then asked for a script under
 * the router's base URL. A TrackListener set before each test keeps the error code of the latest
 * download. download() waits until that code leaves its sentinel, so each assertion reads the
 * result of its own download. Two smaller tests pin the MD5 hex text and the comparison of
 * versions with suffixes.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import cn.com.cyvonex.libs.hybooster.HyBooster;
import cn.com.cyvonex.libs.hybooster.HyBoosterUtils;
import cn.com.cyvonex.libs.hybooster.webview.HyBoosterWebView;
import cn.com.cyvonex.libs.hybooster.webview.HyBoosterWebViewClient;

import com.cyvonex.nezha.testing.Backend;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {
    /**
     * The router packed into the zip: the first test asks for base_url plus "/js/app.js" and
     * expects the bytes of the packaged js/app.js, which matches the assets entry here.
     */
    private static final String ROUTER = "{\"base_url\":\"https://learn.example/h5\",\"cdn_base\":\"https://cdn.example/\","
            + "\"page\":{\"home\":{\"online\":\"/home\",\"local\":\"/home/index.html\"}},"
            + "\"assets\":{\"/js/app.js\":\"js/app.js\"}}";

    private HttpServer server;
    private byte[] zip;
    /**
     * Written from the track listener and polled in download(), so it is volatile to make each
     * write visible to the polling thread; Integer.MIN_VALUE means that no result has come in yet.
     */
    private volatile int lastCode;

    @Before
    public void serve() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            put(out, "vkcustomrouter.json", ROUTER);
            put(out, "home/index.html", "<html>home</html>");
            put(out, "js/app.js", "var offline = true;");
        }
        zip = bytes.toByteArray();
        // Port 0 makes the system pick a free port, and download() reads the chosen one back from
        // server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(zip);
            }
        });
        server.start();
        // The listener is set on the shared HyBooster.INSTANCE; only onDownloadTrack matters here,
        // and its errorCode becomes lastCode.
        HyBooster.INSTANCE.setTrackListener(new TrackListener() {
            @Override
            public void onDownloadTrack(DownloadEntry entry, int errorCode, String errorDesc, long time, String url) {
                lastCode = errorCode;
            }

            @Override
            public void onResourceCountTrack(String moduleName, int count, int total) {
            }
        });
    }

    @After
    public void stop() {
        // HyBooster.INSTANCE outlives each test, so the MD5 switch is turned back off here and a
        // test that enabled it cannot pass it on to the next.
        server.stop(0);
        HyBooster.INSTANCE.setEnableMD5Check(false);
    }

    private static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes("UTF-8"));
        out.closeEntry();
    }

    /**
     * Starts one download of module.zip as version "2" and blocks until the listener reports. The
     * sentinel is reset before the start so that a code left by an earlier download is not taken
     * as this one's.
     */
    private void download(String module, String md5) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + module + ".zip";
        DownloadEntry entry = new DownloadEntry(module, module + ".zip", url, "2", false, md5);
        lastCode = Integer.MIN_VALUE;
        // the app's main process starts the service; the host runs what was started
        DownloadService.start(RuntimeEnvironment.getApplication(), entry);
        // Robolectric only records the start, so the recorded intent is handed to a service built
        // by hand and its onStartCommand is driven directly.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        Backend.await("the package handled", () -> lastCode != Integer.MIN_VALUE);
    }

    @Test
    public void packageIsDownloadedReleasedAndServed() throws Exception {
        // The expected digest comes from the same bytes the server sends, so the package must pass
        // the check; the success case expects code 0 and version "2" for the module.
        File tmp = File.createTempFile("pkg", ".zip");
        try (FileOutputStream os = new FileOutputStream(tmp)) {
            os.write(zip);
        }
        HyBooster.INSTANCE.setEnableMD5Check(true);
        download("shop", HyBoosterUtils.fileMd5(tmp));
        assertEquals(0, lastCode);
        assertEquals("2", HyBooster.INSTANCE.getVersion("shop"));

        HyBoosterWebView view = new HyBoosterWebView(RuntimeEnvironment.getApplication());
        WebResourceResponse response = new HyBoosterWebViewClient()
                .shouldInterceptRequest(view, get("https://learn.example/h5/js/app.js"));
        assertNotNull(response);
        assertEquals("var offline = true;", read(response.getData()));
    }

    @Test
    public void packageWithWrongMd5IsDroppedAndNotMapped() {
        HyBooster.INSTANCE.setEnableMD5Check(true);
        // The listener must report -8003 for a digest that the served zip does not have, and the
        // module's version must stay "0".
        download("quiz", "0123456789abcdef0123456789abcdef");
        assertEquals(-8003, lastCode);
        assertEquals("0", HyBooster.INSTANCE.getVersion("quiz"));
    }

    @Test
    public void md5KeepsItsLeadingZero() throws Exception {
        File file = File.createTempFile("pkg", ".txt");
        try (FileOutputStream os = new FileOutputStream(file)) {
            // The expected digest of these bytes begins with a 0, so the hex text must keep
            // leading zeros to match.
            os.write("pkg-5".getBytes("UTF-8"));
        }
        assertEquals("0657ccdd0b99251c80372b88080811b1", HyBoosterUtils.fileMd5(file));
    }

    @Test
    public void versionsWithSuffixesCompare() {
        // Suffixes after the numbers do not stop the comparison: 2.0.0-RC sorts below
        // 2.0.1-snapshot, and the reverse call gives false.
        assertTrue(HyBoosterUtils.isVersionLessThan("2.0.0-RC", "2.0.1-snapshot"));
        assertFalse(HyBoosterUtils.isVersionLessThan("2.0.1-snapshot", "2.0.0-RC"));
    }

    /**
     * Drains the stream 256 bytes at a time and decodes the whole body as UTF-8.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * A minimal GET request for url that is not for the main frame and has no headers; only getUrl
     * carries test data.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
