/*
 * Checks that the remote-config manager's fetch posts each registered item's version to the launch
 * endpoint, and hands each listener the server's item only when that item is newer. Each test
 * starts from a fresh manager singleton pointed at a local HTTP server. register builds an item
 * from a key and a version and records whatever its listener receives.
 */
package com.cyvonex.app.lib.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvonex.app.lib.rc.manager.RemoteConfigManager;
import com.cyvonex.app.lib.rc.model.RemoteConfigItem;
import com.cyvonex.app.lib.rc.net.bean.RemoteConfigData;
import com.cyvonex.app.net.LocalBackend;
import com.cyvonex.app.net.config.APIConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        // the manager as a new process has it: the app's own start-up fetch (to the hosts an earlier
        // test's start handed over) answers the listeners of the instance it was made for
        ReflectionHelpers.setStaticField(RemoteConfigManager.class, "INSTANCE", null);
        backend = new LocalBackend();
        APIConfig.sParentAppHost = backend.url();
        APIConfig.sParentAppBackHost = null;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void register(String key, String version, Map<String, RemoteConfigData> seen) {
        RemoteConfigItem item = new RemoteConfigItem();
        item.setKey(key);
        item.setVersion(version);
        // The listener stores whatever it is handed, null included, so a key mapped to null means
        // the listener ran but got nothing.
        RemoteConfigManager.getInstance().register(key, item, (k, data) -> seen.put(k, data));
    }

    @Test
    public void fetchSendsVersionsAndHandsOnOnlyNewerItems() throws Exception {
        backend.answer("/api/app/homepage/launch", 200, "{\"code\":0,\"data\":{"
                + "\"httpdns\":{\"data\":\"1\",\"version\":\"4\"},"
                + "\"same\":{\"data\":\"x\",\"version\":\"2\"},"
                + "\"unset\":{\"data\":\"y\",\"version\":\"1\"}}}");
        final Map<String, RemoteConfigData> seen = new HashMap<>();
        register("httpdns", "3", seen);
        register("same", "2", seen);
        register("unset", "", seen);

        RemoteConfigManager.getInstance().fetch(RuntimeEnvironment.getApplication());
        // The wait counts entries rather than non-null values, because the listener of an item
        // that is not newer still runs, with null data.
        LocalBackend.await(() -> seen.size() == 3);

        JSONObject sent = new JSONObject(backend.last("/api/app/homepage/launch").body);
        // The request body is a JSON object keyed by item, each entry holding the version the app
        // already has; here 3 goes out and the server's 4 beats it.
        assertEquals("3", sent.getJSONObject("httpdns").getString("version"));
        assertEquals("1", seen.get("httpdns").getData());
        assertEquals("4", seen.get("httpdns").getVersion());
        assertNull(seen.get("same"));
        // an item never fetched (no number yet) takes the server's value
        assertEquals("y", seen.get("unset").getData());
    }
}
