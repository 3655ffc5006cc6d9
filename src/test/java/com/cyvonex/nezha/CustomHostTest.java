package com.cyvonex.nezha;

import static org.junit.Assert.assertEquals;

import cn.com.cyvonex.libs.rookieconfig.RookieConfig;
import cn.com.cyvonex.nymph.ApmReport;
import cn.com.cyvonex.nymph.BusinessReport;

import com.cyvonex.app.net.config.APIConfig;
import com.cyvonex.appengine.speechservice.AEAppraisal;
import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.nezha.testing.BackendApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A debug build set to a custom host (netEnv 3): its start hands the host to every library. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApp.class)
public class CustomHostTest {

    @Test
    public void theAppsStartHandsTheCustomHostToEachLibrary() {
        String host = BackendApp.url();
        String bare = host.substring(0, host.length() - 1);
        assertEquals(bare, APIConfig.sParentAppHost);
        assertEquals(bare, APIConfig.sParentRestHost);
        assertEquals(bare, APIConfig.sMsHost);
        assertEquals(host, IscpConfig.baseUrl);
        assertEquals(host.replace("http://", "ws://") + "iscp/api/chivox/v2?appid=", IscpConfig.currentWsAddr);
        // dcHost is not public, so it is read by reflection; it holds the host with neither scheme
        // nor trailing slash.
        assertEquals(bare.replace("http://", ""), ReflectionHelpers.getStaticField(RookieConfig.class, "dcHost"));
        assertEquals(host, BusinessReport.baseUrl);
        assertEquals(host, ApmReport.baseUrl);

        // the room's speech page sets its own app id: the platform stays on the custom host
        IscpConfig.baseUrl = null;
        // Clearing both fields first proves that init itself writes them, rather than the earlier
        // values surviving.
        IscpConfig.currentWsAddr = null;
        AEAppraisal.getInstance(RuntimeEnvironment.getApplication()).init(null, true, "room-app", "2001");
        assertEquals(host, IscpConfig.baseUrl);
        assertEquals(host.replace("http://", "ws://") + "iscp/api/chivox/v2?appid=", IscpConfig.currentWsAddr);
    }
}
