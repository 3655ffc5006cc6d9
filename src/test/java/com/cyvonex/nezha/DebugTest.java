/*
 * Drives the debug screen with the debug flag on and net env 2 stored. Entering Backend.url() in
 * the custom-host field and pressing its button makes NetApi report that host. Tapping the bridge
 * entry then ends in BrowserActivity being started once the backend answers.
 */
package com.cyvonex.nezha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.testing.Backend;
import com.cyvonex.nezha.testing.Routes;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.view.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

    @Test
    public void customHostSwitchPointsTheAppAtThisMachineAndBridgePageOpens() {
        // Routes.use returns the application whose shadow later records the started activity.
        Application app = Routes.use(RuntimeEnvironment.getApplication());
        BaseApplication.isDebug = true;
        // The flag and the stored environment are set before the activity is built, because setup
        // runs its creation.
        AppPreferences.setNetEnv(app, 2);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();

        ((EditText) debug.findViewById(R.id.et_drone)).setText(Backend.url());
        debug.findViewById(R.id.btn_drone).performClick();
        assertEquals(Backend.url(), NetApi.getNezhaHost());
        // Runs the main-looper tasks posted by the switch before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        debug.findViewById(R.id.tv_bridge).performClick();
        // The page start is asynchronous, so the test waits on the application's queue; peek
        // leaves the intent there for the assertion to take.
        Backend.await("the bridge test page", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BrowserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
