/*
 * Checks that ModuleManager, started by the application in its main process, returns an object for
 * an API before any implementation exists. That object answers null until an implementation is
 * registered, then forwards calls to it.
 */
package com.cyvonex.medusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    public interface Greeter {
        String greet(String name);
    }

    @Test
    public void theAppStartsTheRegistryInItsMainProcessAndApisReachTheirImplementation() {
        // BaseApplication dispatched the start, so the process names are known
        assertTrue(ModuleManager.isMainProcess());

        Greeter greeter = ModuleManager.getApi(Greeter.class);
        assertNull(greeter.greet("a"));
        ModuleManager.registerImplementation(Greeter.class, (Greeter) name -> "hi " + name);
        try {
            assertEquals("hi a", greeter.greet("a"));
        } finally {
            // The registry is static, so unregistering in finally keeps the implementation from
            // reaching other tests.
            ModuleManager.unregisterImplementation(Greeter.class);
        }
    }
}
