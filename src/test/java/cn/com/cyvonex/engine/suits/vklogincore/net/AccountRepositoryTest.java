package cn.com.cyvonex.engine.suits.vklogincore.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import cn.com.cyvonex.engine.suits.vklogincore.AccountManager;

import com.cyvonex.appengine.network.config.NetConfig;
import com.cyvonex.appengine.vkconfig.ConfigHelper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Password login through AccountRepository against the backend stand-in (stubs/server/server.py),
 * with the account hosts sent to the stand-in's local port.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest {

    /** Sends every request to the local stand-in, keeping its path and query. */
    public static class ToStandIn implements Interceptor {
        static int port;

        @Override
        public Response intercept(Chain chain) throws IOException {
            HttpUrl url = chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
    }

    private Process server;
    private File state;

    @Before
    public void setUp() throws Exception {
        state = Files.createTempDirectory("standin").toFile();
        File portFile = new File(state, "port");
        server = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0",
                "--state", state.getAbsolutePath(), "--port-file", portFile.getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File(state, "log")).start();
        for (int i = 0; i < 200 && !portFile.exists(); i++) {
            Thread.sleep(50);
        }
        ToStandIn.port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.UTF_8).trim());
        ConfigHelper.setConfigInfo("{\"app_name_en\":\"nezha\"}");
        NetConfig.setCommonInterceptor(Collections.singletonList(ToStandIn.class));

        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("account_app_id", "app-1");
        meta.putString("channel_id", "ch-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        AccountManager.INSTANCE.init(app, true);
        AccountManager.INSTANCE.logout();
    }

    @After
    public void tearDown() {
        server.destroy();
        for (File f : state.listFiles()) {
            f.delete();
        }
        state.delete();
    }

    private static <T> NetResult<T> await(LiveData<NetResult<T>> liveData) throws InterruptedException {
        final Object[] box = new Object[1];
        liveData.observeForever(value -> box[0] = value);
        for (int i = 0; i < 400 && box[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        @SuppressWarnings("unchecked") NetResult<T> result = (NetResult<T>) box[0];
        return result;
    }

    @Test
    public void passwordLoginStoresTheSessionTheStandInIssued() throws Exception {
        AccountRepository repository = new AccountRepository(RuntimeEnvironment.getApplication());

        NetResult<Boolean> result = await(repository.loginWithPassword("13812345678", "secret", "ch-1", null, false));

        assertNotNull("no answer from the stand-in", result);
        assertTrue(result.isSuccess());
        String token = AccountManager.INSTANCE.getToken();
        assertNotNull(token);
        String sessions = new String(Files.readAllBytes(new File(state, "sessions.json").toPath()), StandardCharsets.UTF_8);
        assertTrue(sessions.contains(token));
    }
}
