/*
 * Exercises RouterManager over the ARouter routes registered for the app. It covers looking up the
 * path of a service class, rewriting a path through a registered replace service, and choosing a
 * degrade strategy when no route exists. Each test that registers into the shared singleton undoes
 * that in a finally block, so later tests see the default tables.
 */
package com.cyvonex.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterManagerTest {

    @Test
    public void routesOfTheAppAreFoundByPath() {
        // Navigating to a service path returns the service instance itself.
        Object service = ARouter.getInstance().build("/__router__/service/jsonserialize").navigation();
        assertTrue(service instanceof JsonServiceImpl);
        assertEquals("/__router__/service/jsonserialize", RouterManager.getInstance().getRoutePath(JsonServiceImpl.class));
    }

    @Test
    public void aReplacedPathLeadsToItsNewRoute() {
        RouterManager.getInstance().registerPathReplaceService("/legacy", uri -> Uri.parse("/__router__/service/jsonserialize"));
        try {
            // The test expects the host of this URI to be looked up as "/legacy", and the URI
            // returned by that replace service to decide the postcard's path.
            Postcard postcard = RouterManager.getInstance().buildPostcard("learnapp://legacy/json");
            assertEquals("/__router__/service/jsonserialize", postcard.getPath());
            assertTrue(postcard.navigation() instanceof JsonServiceImpl);
        } finally {
            RouterManager.getInstance().replaceServices.remove("/legacy");
        }
    }

    @Test
    public void aLostRouteDegradesByTheLongestRegisteredPrefix() {
        final List<String> calls = new ArrayList<>();
        RouterManager manager = RouterManager.getInstance();
        // The empty prefix matches every path and acts as the fallback.
        manager.registerDegradeStrategy("", uri -> {
            calls.add("default " + uri.getHost() + uri.getPath());
            return null;
        });
        // Both "" and "/course" are prefixes of "/course/detail/page"; the longer one wins, so
        // only the course strategy is called for it, while "/nowhere/page" falls to "". Returning
        // ENDING_POSTCARD here and null from the default both make navigation yield null.
        manager.registerDegradeStrategy("/course", uri -> {
            calls.add("course " + uri.getHost() + uri.getPath());
            return IDegradeStrategy.ENDING_POSTCARD;
        });
        try {
            assertNull(manager.buildPostcard("learnapp://course/detail/page").navigation(RuntimeEnvironment.getApplication()));
            assertNull(manager.buildPostcard("learnapp://nowhere/page").navigation(RuntimeEnvironment.getApplication()));
        } finally {
            // clear also drops any strategies registered elsewhere in the same singleton.
            manager.degradeStrategies.clear();
        }
        assertEquals("course course/detail/page", calls.get(0));
        assertEquals("default nowhere/page", calls.get(1));
    }
}
