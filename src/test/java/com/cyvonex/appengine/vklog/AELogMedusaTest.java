/*
 * Checks that dispatching module creation reads the log section under vendor from the config set
 * through ConfigHelper and configures VKAELoggerClient from it. The levels are not copied as
 * given: file level 3 comes out as 4 and sensor level 5 as 16. The APM level comes out as 4
 * although the section gives no value for it.
 */
package com.cyvonex.appengine.vklog;

import static org.junit.Assert.assertEquals;

import com.cyvonex.appengine.vkconfig.ConfigHelper;
import com.cyvonex.medusa.ModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AELogMedusaTest {

    @Test
    public void startHookSetsUpTheLoggerFromTheLogSection() {
        ConfigHelper.setConfigInfo("{\"app_name\":\"nezha\",\"app_name_en\":\"nezha\",\"vendor\":{\"log\":{"
                + "\"serverUrl\":\"https://sa.example/sa\",\"filePath\":\"/data/logs\","
                + "\"defaultFileLevel\":3,\"defaultSensorLevel\":5}}}");

        ModuleManager.dispatchCreate(RuntimeEnvironment.getApplication());

        CommonConfig config = VKAELoggerClient.getInstance().getCommonConfig();
        assertEquals("https://sa.example/sa", config.getSaUrl());
        assertEquals("/data/logs", config.getLogPath());
        assertEquals(4, config.getFileLogLevel());
        assertEquals(4, config.getApmLogLevel());
        assertEquals(16, config.getSensorLogLevel());
    }
}
