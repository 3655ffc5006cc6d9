/*
 * Runs repository calls end to end through the real network stack, with an interceptor redirecting
 * every request to a local test backend, and waits on the LiveData answer. setUp points the
 * interceptor at the backend, installs it, sets app config and manifest meta-data, then resets
 * AccountManager the way AccountManagerTest does. tearDown removes the interceptor again.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LiveData;

import cn.com.cyvonex.engine.suits.vklogincore.AccountManager;
import cn.com.cyvonex.engine.suits.vklogincore.AccountManagerTest;

import com.cyvonex.appengine.network.config.NetConfig;
import com.cyvonex.appengine.vkconfig.ConfigHelper;
import com.cyvonex.nezha.testing.Backend;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Collections;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;

/**
 * Password login through AccountRepository against the backend stand-in (NEZHA_BACKEND), with the
 * account hosts sent to the stand-in's host and port.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest {

    /** Sends every request to the stand-in, keeping its path and query. */
    public static class ToStandIn implements Interceptor {
        /**
         * The interceptor is registered by class, so its target is shared through this static
         * field; setUp sets it before any request.
         */
        static HttpUrl backend;

        @Override
        public Response intercept(Chain chain) throws IOException {
            // Only scheme, host and port are replaced. A request to any account host keeps its
            // path, such as api/v1/login, and its query, but goes to the backend.
            HttpUrl url = chain.request().url().newBuilder()
                    .scheme(backend.scheme()).host(backend.host()).port(backend.port()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }
    }

    @Before
    public void setUp() {
        ToStandIn.backend = HttpUrl.parse(Backend.url());
        // Every client built from NetConfig after this point carries the redirect.
        NetConfig.setCommonInterceptor(Collections.singletonList(ToStandIn.class));
        ConfigHelper.setConfigInfo("{\"app_name_en\":\"nezha\"}");

        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("account_app_id", "app-1");
        meta.putString("channel_id", "ch-1");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        // The same reset as AccountManagerTest: fresh LiveData, init, then logout.
        AccountManagerTest.freshLiveData();
        AccountManager.INSTANCE.init(app, true);
        AccountManager.INSTANCE.logout();
    }

    @After
    public void tearDown() {
        // Cleared so later tests build clients without the redirect.
        NetConfig.setCommonInterceptor(null);
    }

    @SuppressWarnings("unchecked")
    private static <T> NetResult<T> await(LiveData<NetResult<T>> liveData) {
        // A one-slot array lets the lambda store the answer, since it may only capture effectively
        // final variables.
        final Object[] box = new Object[1];
        // The observer is never removed. Later values overwrite box, but the wait ends at the
        // first non-null one.
        liveData.observeForever(value -> box[0] = value);
        Backend.await("the account answer", () -> box[0] != null);
        return (NetResult<T>) box[0];
    }

    @Test
    public void passwordLoginSignsInTheStandInsAccount() {
        AccountRepository repository = new AccountRepository(RuntimeEnvironment.getApplication());

        NetResult<Boolean> result = await(repository.loginWithPassword("13812345678", "secret", "ch-1", null, false));

        assertTrue(result.isSuccess());
        assertTrue(result.getData());
        // the stand-in can't read the RSA-encrypted phone and signs in its default family (data/families.json)
        assertEquals("p1001", AccountManager.INSTANCE.getAccountInfo().getId());
        // A non-empty token shows the login was stored, not only answered.
        assertFalse(AccountManager.INSTANCE.getToken().isEmpty());
    }

    @Test
    public void aServerErrorWithAnEmptyBodyStillAnswersTheCaller() {
        // A 502 whose body is empty gives the error parser nothing to read.
        HttpException error = new HttpException(retrofit2.Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), "")));

        // NetLiveData is fed a failing Observable directly, so no request leaves the test.
        NetResult<Boolean> result = await(new NetLiveData<Boolean>(Observable.error(error), "api/v1/login", null, null, null));

        assertFalse(result.isSuccess());
        // The caller still gets an answer, a failure with code -102, not the HTTP 502.
        assertEquals(-102, result.getCode());
    }
}
