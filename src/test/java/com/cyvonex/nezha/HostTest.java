/*
 * Checks that Robolectric builds the app from its manifest. The application is a BaseApplication
 * and is also what getContext returns, the package name is as expected, and the label resolves to
 * the app_name string resource.
 */
package com.cyvonex.nezha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyvonex.nezha.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostTest {

    @Test
    public void hostCreatesTheAppFromTheManifestWithItsResources() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        // assertSame checks identity, so getContext must hold the very instance the runner
        // created.
        assertSame(app, BaseApplication.getContext());
        assertEquals("com.cyvonex.nezha", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    }
}
