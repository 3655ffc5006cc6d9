/*
 * Exercises the network library against a local HttpServer whose /greeting path answers a {code,
 * msg, data} envelope, echoing the code from the query. The tests cover NetworkClient's unwrapping
 * of that envelope into data or a BusinessException and its per-call tracker. They also cover the
 * HTTPDNS provider's once-degraded and blacklisted hosts falling back to system DNS, and
 * DnsDegradationInterceptor marking a host after a read timeout. The last test covers host mapping
 * and backup hosts rewriting the request host. await subscribes to an Rx call and spins the main
 * looper until the first event arrives.
 */
package me.lanvitia.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import me.lanvitia.lib.network.annotation.NonRESTful;
import me.lanvitia.lib.network.dns.HttpDnsServiceProvider;
import me.lanvitia.lib.network.dns.OkHttpDns;
import me.lanvitia.lib.network.interceptor.BackupHostInterceptor;
import me.lanvitia.lib.network.interceptor.DnsDegradationInterceptor;
import me.lanvitia.lib.network.interceptor.HostMappingInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {

    interface GreetingService {
        @NonRESTful
        @GET("greeting")
        Observable<String> greeting(@Query("code") int code);
    }

    private HttpServer server;
    private String baseUrl;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/greeting", exchange -> {
            // The query is "code=N", so stripping "code=" leaves N, which is written into the JSON
            // unquoted; code=7 gives {"code":7,"msg":"m7","data":"hello"}.
            String code = exchange.getRequestURI().getQuery().replace("code=", "");
            byte[] body = ("{\"code\":" + code + ",\"msg\":\"m" + code + "\",\"data\":\"hello\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Retrofit resolves "greeting" against this base, which needs the trailing slash.
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Waits on the main looper (the adapter delivers there) for the first event of the call. */
    private static <T> Object await(Observable<T> call) {
        // compareAndSet against null keeps only the first event, and onNext and onError share the
        // slot, so the result is either a value or a Throwable.
        final AtomicReference<Object> result = new AtomicReference<>();
        call.subscribe(new Subscriber<T>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
                result.compareAndSet(null, e);
            }

            @Override public void onNext(T t) {
                result.compareAndSet(null, t);
            }
        });
        // Bounded to 10 seconds; if nothing arrives the method returns null and the caller's
        // assertion fails.
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            // Events are delivered on the main looper, so idling it is what lets the subscriber
            // run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void clientUnwrapsTheEnvelopeAndTracksEachCall() {
        // A synchronized list, since the tracker callback may run off the test thread.
        final List<Tracker.TrackRequest> tracked = Collections.synchronizedList(new ArrayList<Tracker.TrackRequest>());
        NetworkClient.init2(RuntimeEnvironment.getApplication(), new String[] {baseUrl}, null,
                (request, detail, response, exception) -> tracked.add(request));
        GreetingService service = NetworkClient.retrofit.create(GreetingService.class);

        // Code 0 unwraps to the data "hello"; code 7 becomes a BusinessException carrying code 7
        // and message "m7".
        assertEquals("hello", await(service.greeting(0)));
        Object failure = await(service.greeting(7));
        assertTrue(failure instanceof BusinessException);
        assertEquals(7, ((BusinessException) failure).getCode());
        assertEquals("m7", ((BusinessException) failure).getMessage());

        // The first tracked request is the greeting(0) call.
        Tracker.TrackRequest first = tracked.get(0);
        assertEquals("GET", first.method);
        assertTrue(first.url.startsWith(baseUrl + "greeting"));
        assertEquals(200, first.statusCode);
    }

    @Test
    public void dnsFallsBackToTheSystemResolverForDegradedHosts() throws Exception {
        HttpDnsServiceProvider.init(RuntimeEnvironment.getApplication(), null);
        OkHttpDns dns = new OkHttpDns();
        // The system resolver's answer is the expected result of every fallback below.
        List<InetAddress> system = okhttp3.Dns.SYSTEM.lookup("localhost");

        // a host marked once goes to the system resolver, and only once
        HttpDnsServiceProvider.addOnceDegradationHost("localhost");
        assertEquals(system, dns.lookup("localhost"));
        // One lookup consumes the once-degraded mark.
        assertFalse(HttpDnsServiceProvider.containOnceDegradationHost("localhost"));

        // a blacklisted host never gets an HTTPDNS answer
        HttpDnsServiceProvider.addBlackHost("localhost");
        try {
            assertEquals(null, HttpDnsServiceProvider.getHttpDnsService().getIpByHostAsync("localhost"));
            assertEquals(system, dns.lookup("localhost"));
        } finally {
            // Removed in finally so the blacklist entry does not outlive this test even if an
            // assertion fails.
            HttpDnsServiceProvider.removeBlackHost("localhost");
        }
    }

    @Test
    public void aTimeoutMarksTheHostForOneSystemLookup() throws Exception {
        // The acceptor takes the connection and holds it 2 s without replying, so the 200 ms read
        // timeout fires first.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
            Thread acceptor = new Thread(() -> {
                try (Socket ignored = silent.accept()) {
                    Thread.sleep(2_000);
                } catch (Exception ignoredToo) {
                    // closed by the test
                }
            });
            acceptor.start();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new DnsDegradationInterceptor())
                    .readTimeout(200, TimeUnit.MILLISECONDS).build();
            try {
                // Only a timeout is caught; any other IOException fails the test.
                client.newCall(new Request.Builder().url("http://localhost:" + silent.getLocalPort() + "/").build()).execute();
            } catch (SocketTimeoutException expected) {
                // the request still fails
            }
            assertTrue(HttpDnsServiceProvider.containOnceDegradationHost("localhost"));
            // Clears the mark so later lookups of localhost are not sent to the system resolver.
            HttpDnsServiceProvider.removeOnceDegradationHost("localhost");
        }
    }

    @Test
    public void mappedAndBackupHostsReachTheServer() throws Exception {
        int port = server.getAddress().getPort();
        HostMappingInterceptor mapping = new HostMappingInterceptor();
        // Requests for api.nezha.test are sent to localhost, and response.request() shows the
        // rewritten host.
        mapping.addHostMapping("api.nezha.test", "localhost");
        OkHttpClient mapped = new OkHttpClient.Builder().addInterceptor(mapping).build();
        try (Response response = mapped.newCall(new Request.Builder()
                .url("http://api.nezha.test:" + port + "/greeting?code=0").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("localhost", response.request().url().host());
        }

        // the first host cannot be resolved: the backup host answers
        OkHttpClient backup = new OkHttpClient.Builder()
                .addInterceptor(new BackupHostInterceptor(DnsHostResolver.resolve(
                        new String[] {"http://down.invalid/", "http://localhost/"}))).build();
        try (Response response = backup.newCall(new Request.Builder()
                .url("http://down.invalid:" + port + "/greeting?code=0").build()).execute()) {
            assertEquals(200, response.code());
            assertEquals("localhost", response.request().url().host());
        }
    }
}
