/*
 * Robolectric tests of the AccountManager singleton's login store. They cover accepting and
 * persisting a login result, refusing one without a token, an empty baby list, switching babies,
 * logout, and the channel check. Every test starts from the same state: manifest meta-data for app
 * id and channel, nulled static LiveData, init with true, and a logout. Because INSTANCE is shared
 * by all tests in one JVM, the LiveData fields are cleared before init. That way no observer left
 * from an earlier test sees this test's events.
 */
package cn.com.cyvonex.engine.suits.vklogincore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import cn.com.cyvonex.engine.suits.vklogincore.data.AccountInfo;
import cn.com.cyvonex.engine.suits.vklogincore.data.BabyInfo;
import cn.com.cyvonex.engine.suits.vklogincore.internal.LoginResult;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    /**
     * Three babies: the first has an empty id and is expected to be dropped, leaving two, with Amy
     * first. The second cookie has no setCookie and is expected to be dropped too.
     */
    private static final String LOGIN_JSON = "{\"token\":\"tk-1\",\"function\":\"f\","
            + "\"setcookie\":[{\"url\":\"https://a.example\",\"setCookie\":\"sid=1\"},{\"url\":\"https://b.example\"}],"
            + "\"studentList\":{\"parent\":{\"id\":\"p-9\"},\"babys\":["
            + "{\"lifeCycle\":\"x\",\"baby\":{\"id\":\"\",\"englishName\":\"Nobody\"}},"
            + "{\"lifeCycle\":\"L1\",\"baby\":{\"id\":\"b-1\",\"englishName\":\"Amy\",\"avatarUrl\":\"u1\"}},"
            + "{\"lifeCycle\":\"L2\",\"baby\":{\"id\":\"b-2\",\"englishName\":\"Bob\"}}]}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The meta-data is in place before init, so the manager starts against these values.
        putMetaData(app, "account_app_id", "app-1", "channel_id", "ch-1");
        freshLiveData();
        AccountManager.INSTANCE.init(app, true);
        // Logging out after init makes each test start logged out, even if the preferences kept a
        // login from an earlier test.
        AccountManager.INSTANCE.logout();
    }

    /**
     * The manager's state LiveData as a new process has them (none yet): an earlier test's screens
     * (a login screen's observer) stay subscribed to them in this JVM.
     */
    public static void freshLiveData() {
        // These names must match the static fields of AccountManager; renaming one there breaks
        // this reflective reset.
        for (String field : new String[]{"accountStateLiveData", "babyIdLiveData", "extrasLiveData", "babyInfoLiveData"}) {
            ReflectionHelpers.setStaticField(AccountManager.class, field, null);
        }
    }

    /**
     * Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
     * pairs[i + 1].
     */
    static void putMetaData(Application app, String... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        // The whole meta-data bundle is replaced, so keys set earlier are gone.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = bundle;
    }

    private static LoginResult result(String json) {
        // Gson fills only the fields present in the JSON; the rest of LoginResult stays null or
        // default.
        return new Gson().fromJson(json, LoginResult.class);
    }

    @Test
    public void loginResultIsStoredWithItsBabiesAndCookiesAndSurvivesANewStore() {
        List<AccountState> states = new ArrayList<>();
        // observeForever needs no lifecycle owner. The test expects exactly one event, the LOGIN
        // from this call, so nothing earlier may be replayed to a new observer.
        AccountManager.INSTANCE.getAccountStateLiveData().observeForever(states::add);

        // true means the result was accepted and stored.
        assertTrue(AccountManager.INSTANCE.handleLoginResult(result(LOGIN_JSON)));

        assertEquals(1, states.size());
        assertEquals(AccountState.LOGIN, states.get(0));
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        assertEquals("tk-1", AccountManager.INSTANCE.getToken());
        // The user id comes from studentList.parent.id.
        assertEquals("p-9", AccountManager.INSTANCE.getUserId());

        // A new store reads the Base64 copy from the account_info preferences.
        AccountManager.INSTANCE.init(app, true);
        // After the new init, the info must come from storage, not from memory.
        AccountInfo info = AccountManager.INSTANCE.getAccountInfo();
        assertEquals("tk-1", info.getToken());
        // Three babies in the JSON, minus the one with an empty id, leaves two.
        assertEquals(2, info.getBabys().size());
        // The current baby defaults to the first kept baby, b-1.
        assertEquals("b-1", info.getCurrentBabyId());
        assertEquals("Amy", info.getBabys().get(0).getEnglishName());
        // Two cookies, minus the one without setCookie, leaves one.
        assertEquals(1, info.getCookies().size());
        assertEquals("sid=1", info.getCookies().get(0).getCookie());
    }

    @Test
    public void loginResultWithoutTokenIsRefusedAndChangesNothing() {
        // A missing token is refused even when babies are present; a null result is refused as
        // well.
        assertFalse(AccountManager.INSTANCE.handleLoginResult(result("{\"studentList\":{\"babys\":[{\"baby\":{\"id\":\"b-1\"}}]}}")));
        assertFalse(AccountManager.INSTANCE.handleLoginResult(null));

        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        // null info shows nothing was stored.
        assertNull(AccountManager.INSTANCE.getAccountInfo());
    }

    @Test
    public void loginResultWithAnEmptyBabyListIsStoredWithNoCurrentBaby() {
        // An empty baby list does not block a login that has a token.
        assertTrue(AccountManager.INSTANCE.handleLoginResult(result("{\"token\":\"tk\",\"studentList\":{\"babys\":[]}}")));

        assertEquals("tk", AccountManager.INSTANCE.getToken());
        // With no babies, the current baby id is "" rather than null.
        assertEquals("", AccountManager.INSTANCE.getAccountInfo().getCurrentBabyId());
    }

    @Test
    public void switchBabyIgnoresUnknownIdsAndTellsTheNewCurrentBaby() {
        AccountManager.INSTANCE.handleLoginResult(result(LOGIN_JSON));
        List<BabyInfo> seen = new ArrayList<>();
        // Subscribed after the login, so only switches are counted.
        AccountManager.INSTANCE.getCurrentBabyLiveData().observeForever(seen::add);

        // An unknown id changes nothing and sends no event.
        AccountManager.INSTANCE.switchBaby("nope");
        assertEquals("b-1", AccountManager.INSTANCE.getAccountInfo().getCurrentBabyId());
        assertTrue(seen.isEmpty());

        // A known id becomes current and is sent once, with that baby's details.
        AccountManager.INSTANCE.switchBaby("b-2");
        assertEquals("b-2", AccountManager.INSTANCE.getAccountInfo().getCurrentBabyId());
        assertEquals(1, seen.size());
        assertEquals("Bob", seen.get(0).getEnglishName());
    }

    @Test
    public void logoutClearsTheStoreAndTellsTheStateObservers() {
        // The observer is attached after the login, so only the logout is counted.
        AccountManager.INSTANCE.handleLoginResult(result(LOGIN_JSON));
        List<AccountState> states = new ArrayList<>();
        Observer<AccountState> observer = states::add;
        AccountManager.INSTANCE.getAccountStateLiveData().observeForever(observer);

        AccountManager.INSTANCE.logout();

        assertEquals(1, states.size());
        assertEquals(AccountState.LOGOUT, states.get(0));
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        // The re-init reads storage; null there shows logout cleared the preferences too.
        AccountManager.INSTANCE.init(app, true);
        assertNull(AccountManager.INSTANCE.getAccountInfo());

        // Once the observer is removed, a new login no longer reaches it, so the count stays at 1.
        AccountManager.INSTANCE.getAccountStateLiveData().removeObserver(observer);
        AccountManager.INSTANCE.handleLoginResult(result(LOGIN_JSON));
        assertEquals(1, states.size());
    }

    @Test
    public void debugModeRefusesAnEmptyChannelWithItsMessage() {
        // the manifest's channel, or the app's own when its login screen has set it
        String channel = AccountConfig.INSTANCE.getChannelId();
        try {
            // An empty channel must throw IllegalArgumentException with exactly this message.
            AccountConfig.INSTANCE.setChannelId("");
            // Reached only if setChannelId accepted ""; AssertionError is not an
            // IllegalArgumentException, so the catch below lets it through.
            throw new AssertionError("no refusal");
        } catch (IllegalArgumentException e) {
            assertEquals("the channelId for AccountConfig can not be null.", e.getMessage());
        }
        // A refused set leaves the earlier channel in place.
        assertEquals(channel, AccountConfig.INSTANCE.getChannelId());
    }
}
