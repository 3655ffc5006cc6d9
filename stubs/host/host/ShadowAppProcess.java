// Stand-in for the device's process table (the host runs the app in the test's JVM, whose pid Robolectric gives as 0):
// a Robolectric shadow of android.os.Process whose myPid is a process named as the app's process, as zygote names
// an app's process, so /proc/<myPid>/cmdline reads the app's process name. The named process waits on its input,
// which this JVM holds, and ends with it.
package host;

import android.app.ActivityThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(android.os.Process.class)
public class ShadowAppProcess extends ShadowProcess {
    private static String name;
    private static int pid;

    @Implementation
    protected static synchronized int myPid() {
        String processName = ActivityThread.currentProcessName();
        if (processName == null) {
            return ShadowProcess.myPid(); // not bound to the app yet
        }
        if (!processName.equals(name)) {
            try {
                // Each new process name starts a new helper, so myPid changes, where on a device a
                // process keeps one pid for its life; the pid returned is the helper's, not this
                // JVM's.
                Process named = new ProcessBuilder("bash", "-c", "echo $$; exec -a \"$0\" cat", processName).start();
                int namedPid = Integer.parseInt(new BufferedReader(new InputStreamReader(named.getInputStream())).readLine());
                String cmdline = "/proc/" + namedPid + "/cmdline";
                for (int i = 0; i < 200 && !new String(Files.readAllBytes(Paths.get(cmdline)),
                        StandardCharsets.UTF_8).equals(processName + '\0'); i++) {
                    Thread.sleep(10);
                }
                pid = namedPid;
                name = processName;
            } catch (Exception e) {
                throw new IllegalStateException("no process for " + processName, e);
            }
        }
        return pid;
    }
}
