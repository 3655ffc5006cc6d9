/*
 * Checks that the long-chain HTTP path comes up once the app's core service is bound, and that a
 * request sent over it returns quickly. setUp restores the per-process state the check depends on.
 * The test then pumps the main looper until HttpEngine reports the long chain enabled. It runs the
 * request on a separate thread while still pumping the looper, then checks the response code and
 * the elapsed time.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.cyvonex.libs.rookieconfig.RookieConstants;
import cn.com.cyvonex.libs.rookieconfig.core.CoreReceiver;
import cn.com.cyvonex.libs.rookieconfig.core.CoreService;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's RookieConfig binds the channel at start; its core service then marks the long chain
 * ready, and a request sent over it ends as soon as the channel acknowledges the send as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class LongChainTest {

    /**
     * The channel as a new process has it: the receiver's map names the core service under this
     * app's environment (the map is filled once per JVM, under the first app's build type, and a
     * test that points the app at the stand-in makes the later ones debug builds), and the long
     * chain is not ready before this app's bind.
     */
    @Before
    public void setUp() {
        CoreReceiver.CHANNEL_SERVICE_MAP.put(RookieConstants.lafEnvironment, CoreService.class.getName());
        HttpEngine.getInstance().setInitSuccess(false);
    }

    @Test
    public void channelBindsTheCoreServiceAndAFailedSendEndsTheRequest() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        HttpEngine.getInstance().setEnableLongChain(true);
        // Polls for up to 10 s, idling the main looper each round so work posted to it can run;
        // the assertion below fails if the long chain never became ready.
        while (!HttpEngine.getInstance().enableLongChain() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(HttpEngine.getInstance().enableLongChain());

        final AtomicReference<Object> result = new AtomicReference<>();
        final CoreHttpAdapter<Request, Response> adapter = new CoreHttpAdapter<>(new OkHttpConvert());
        long start = System.currentTimeMillis();
        // The call runs on its own thread because the test thread must keep idling the main looper
        // while the call is outstanding; any exception is stored in result so the assertion
        // message shows it.
        Thread caller = new Thread(() -> {
            try {
                result.set(adapter.adapter(new Request.Builder().url("http://learn.example/api").build()));
            } catch (Exception e) {
                result.set(e);
            }
        });
        caller.start();
        // Allows the call up to 15 s; idleFor also advances the looper clock by 10 ms each round,
        // so delayed messages become due.
        while (caller.isAlive() && System.currentTimeMillis() < start + 15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        assertTrue(String.valueOf(result.get()), result.get() instanceof Response);
        // 10000 is the response code the adapter is expected to return for the failed send.
        assertEquals(10000, ((Response) result.get()).code());
        // Finishing under the engine's timeout shows the request ended on the acknowledgement
        // rather than by timing out.
        assertTrue(System.currentTimeMillis() - start < HttpEngine.getInstance().getTimeOutMillis());
    }
}
