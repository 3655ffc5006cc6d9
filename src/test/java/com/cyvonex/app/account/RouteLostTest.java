/*
 * Checks that the child-selection flow still completes when the router holds no route for its
 * selector screen, finishing through the route-lost path instead of showing a screen.
 */
package com.cyvonex.app.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvonex.app.account.supervisor.controller.childselect.ChildSelectFlow;
import com.cyvonex.app.user.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RouteLostTest {

    @Test
    public void childSelectionWithNoSelectorScreenCompletesThroughRouteLost() {
        Application app = RuntimeEnvironment.getApplication();
        // two children: the flow asks the router for the selector, which the tree does not hold
        AccountManager.getInstance(app).setStudentIds(Arrays.asList("b1", "b2"));
        final boolean[] completed = new boolean[1];

        // The flag is set only when the flow completes, so the main looper is idled first to let
        // posted work run.
        ChildSelectFlow.getInstance().start(app).subscribe(() -> completed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(completed[0]);
    }
}
