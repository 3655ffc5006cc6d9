/*
 * Checks AEBridgeInterceptor.filtration, which maps a host and a path to a method name only when
 * the host was whitelisted with addProtocol, and returns null otherwise. Host matching is
 * case-sensitive, and the history and ipadcommon hosts rename some of their paths.
 */
package com.cyvonex.appengine.module_controller.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AEBridgeInterceptorTest {

    @After
    public void clear() {
        // The whitelist is static, so it is cleared after each test to keep hosts from leaking
        // into the next one.
        AEBridgeInterceptor.clearProtocols();
    }

    @Test
    public void whitelistedHostGivesItsPathAsTheMethodAndOtherHostsGiveNothing() {
        AEBridgeInterceptor.addProtocol("AERoomKit");
        AEBridgeInterceptor.addProtocol("speecheva");

        assertEquals("callNative", AEBridgeInterceptor.filtration("AERoomKit", "callNative"));
        assertEquals("start", AEBridgeInterceptor.filtration("speecheva", "start"));
        assertNull(AEBridgeInterceptor.filtration("aeroomkit", "callNative"));
        assertNull(AEBridgeInterceptor.filtration("unknownService", "callNative"));
    }

    @Test
    public void historyAndIpadHostsRenameTheirMethodsOnceWhitelisted() {
        AEBridgeInterceptor.addProtocol("history");
        AEBridgeInterceptor.addProtocol("ipadcommon");

        assertEquals("historyBack", AEBridgeInterceptor.filtration("history", "back"));
        assertEquals("heartbeat", AEBridgeInterceptor.filtration("ipadcommon", "postHeartbeat"));
        // Paths without a rename, such as forward, pass through unchanged.
        assertEquals("forward", AEBridgeInterceptor.filtration("history", "forward"));
    }
}
