/*
 * Checks that Nymph writes each Message as one JSON line into files under a vlog folder inside the
 * LogStore directory. lines gathers every line of every file there, so get(0) is the first line of
 * whichever file listFiles returns first. Each test writes to its own directory. The second test
 * also checks the ApmEngine started by the application, and that APM records merge their event and
 * app-info fields into the line.
 */
package cn.com.cyvonex.nymph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.cyvonex.log.APMMessage;
import cn.com.cyvonex.log.LogStore;
import cn.com.cyvonex.log.Message;

import com.cyvonex.apm.ApmEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NymphTest {

    private static List<String> lines(File dir) throws Exception {
        List<String> lines = new ArrayList<>();
        // listFiles returns null when vlog does not exist, so if nothing was written the list is
        // empty and get(0) throws.
        File[] files = new File(dir, "vlog").listFiles();
        if (files != null) {
            for (File file : files) {
                lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            }
        }
        return lines;
    }

    @Test
    public void recordsAreStoredAsJsonLines() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "records");
        Nymph nymph = new Nymph(new LogStore.Builder().dir(dir.getPath()).maxSize(1024));
        nymph.write(new Message() {
            @Override public String getType() {
                return "net";
            }

            @Override public String getContent() {
                return "{\"url\":\"/a\",\"statuscode\":200}";
            }
        });

        // The read follows write directly, so the test relies on the line being on disk when write
        // returns.
        JSONObject line = new JSONObject(lines(dir).get(0));
        assertEquals("net", line.getString("type"));
        // The JSON content string is embedded as an object, not a quoted string, so statuscode
        // reads back as an int.
        assertEquals(200, line.getJSONObject("content").getInt("statuscode"));
    }

    @Test
    public void theAppStartsApmAndItsRecordsCarryEventAndAppInfo() throws Exception {
        // BaseApplication started the engine for the signed-in user (none here)
        assertTrue(ApmEngine.getInstance().isReady());
        // A limit of -1 keeps trailing empty fields, so the expected count of 6 includes any empty
        // parts at the end.
        String[] appInfo = ApmEngine.getInstance().getAppInfo().split("-", -1);
        assertEquals("YOUR_PRODUCT_ID", appInfo[0]);
        assertEquals("00000000", appInfo[1]);
        assertEquals(6, appInfo.length);

        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apm");
        new Nymph(new LogStore.Builder().dir(dir.getPath()).maxSize(1024)).write(new APMMessage() {
            @Override public String getType() {
                return "page";
            }

            @Override public String getContent() {
                return "not json";
            }

            @Override public String getEvent() {
                return "performance";
            }

            @Override public String getAppInfo() {
                return "\"userId\":\"42\",\"serviceId\":\"app_apm\"";
            }
        });

        JSONObject line = new JSONObject(lines(dir).get(0));
        assertEquals("performance", line.getString("event"));
        // Content that is not valid JSON is kept as a plain string value.
        assertEquals("not json", line.getString("content"));
        // getAppInfo returns bare key-value pairs without braces, and they end up as top-level
        // fields of the line.
        assertEquals("42", line.getString("userId"));
        assertTrue(line.has("serviceId"));
    }
}
