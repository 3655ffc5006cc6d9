/*
 * Uploads through VKVos to a local HttpServer that records the method, path and body of a request
 * and answers 200 with an ETag. token builds a three-part dotted access token whose region points
 * at that server. It has a base64url header with an expiry one hour ahead, a base64url payload
 * naming cloud, region, bucket, prefix and temporary credentials, and a literal signature. Each
 * test starts an upload and waits on a latch the listener counts down on completion or error, then
 * reads the one-slot outcome. The cases are a successful put, a key outside the token's prefix,
 * and a cloud name the SDK does not know.
 */
package com.cyvonex.vkvos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvonex.vkvos.bean.UploadData;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Upload through the storage cloud an access token names, and the token's refusals. */
@RunWith(RobolectricTestRunner.class)
public class VKVosUploadTest {
    private HttpServer server;
    private String putPath;
    private byte[] putBody;
    private VKVos vos;
    private File file;
    /**
     * A one-element array so the anonymous listener can set it; JUnit makes a new instance per
     * test, so each test starts with a null outcome and a latch of count 1.
     */
    private final String[] outcome = new String[1];
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Records only method and path, not the query; it stays null when no request arrives,
            // which the refusal test checks.
            putPath = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            putBody = body.toByteArray();
            exchange.getResponseHeaders().add("ETag", "\"e1\"");
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        vos = new VKVos(RuntimeEnvironment.getApplication(), new VOSConfiguration.Builder().isDebug(false).build());
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("mp3 bytes".getBytes(StandardCharsets.UTF_8));
        }
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String b64(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private String token(String cloud, String prefix) {
        // Expiry in epoch seconds: now in seconds plus 3600, so the token is valid for an hour.
        String header = "{\"expires\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"tag\":\"t\"}";
        // The token field is itself a JSON string holding escaped credential JSON, and the region
        // is the local server's http URL, so uploads go there.
        String payload = "{\"cloud\":\"" + cloud + "\",\"region\":\"http://127.0.0.1:" + server.getAddress().getPort()
                + "\",\"bucket\":\"media\",\"prefix\":\"" + prefix + "\",\"token\":"
                + "\"{\\\"tmpSecretId\\\":\\\"id\\\",\\\"tmpSecretKey\\\":\\\"k\\\",\\\"sessionToken\\\":\\\"s\\\"}\"}";
        // The signature part is the literal "sig".
        return b64(header) + "." + b64(payload) + ".sig";
    }

    private VOSImpl.ResumeUploadListener listener() {
        return new VOSImpl.ResumeUploadListener() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void onComplete(String url) {
                outcome[0] = "complete " + url;
                done.countDown();
            }

            @Override
            public void onError(int errorCode, Throwable errorMsg) {
                outcome[0] = "error " + errorCode + " " + errorMsg.getMessage();
                done.countDown();
            }

            @Override
            public void onPause() {
            }
        };
    }

    @Test
    public void uploadsTheFileThroughTheCloudTheTokenNames() throws Exception {
        vos.startUpload(token("cos", "MEDIA/"), new UploadData("MEDIA/k1.mp3", file.getPath()), listener());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals("complete " + base + "/media/MEDIA/k1.mp3", outcome[0]);
        assertEquals("PUT /media/MEDIA/k1.mp3", putPath);
        assertArrayEquals("mp3 bytes".getBytes(StandardCharsets.UTF_8), putBody);
    }

    @Test
    public void aKeyOutsideTheTokenPrefixIsRefusedBeforeUploading() throws Exception {
        vos.startUpload(token("cos", "MEDIA/"), new UploadData("IMG/k1.mp3", file.getPath()), listener());
        // Only a short wait: the refusal is expected without any network round trip.
        assertTrue(done.await(1, TimeUnit.SECONDS));
        assertTrue(outcome[0], outcome[0].startsWith("error -1 no permission"));
        // A null path proves no request reached the server.
        assertEquals(null, putPath);
    }

    @Test
    public void aCloudTheSdkDoesNotKnowIsAnError() throws Exception {
        vos.startUpload(token("s3", "MEDIA/"), new UploadData("MEDIA/k1.mp3", file.getPath()), listener());
        assertTrue(done.await(1, TimeUnit.SECONDS));
        // The whole error message is compared, including the unknown cloud name "s3".
        assertEquals("error -1 unsupported storage cloud: s3", outcome[0]);
    }
}
