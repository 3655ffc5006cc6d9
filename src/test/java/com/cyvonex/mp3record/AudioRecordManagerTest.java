/*
 * Drives AudioRecordManager through its numeric states read from getState. prepare completes
 * asynchronously and is awaited, start and stop are checked both in order and out of order, and an
 * unwritable output path is reported through the error listener. Only the first test installs
 * TestMicrophone, so only it records real samples and checks the file's first bytes.
 */
package com.cyvonex.mp3record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Recording from the (shadowed) microphone into an MP3 file, and the recorder's state rules. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordManagerTest {

    /**
     * Polls done and runs pending main-looper tasks between checks, so listener callbacks posted
     * there are delivered; after 10 s it fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void recordsStopsAndWritesMp3Frames() throws Exception {
        TestMicrophone.install();
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp3");
        AudioRecordManager manager = new AudioRecordManager();
        List<String> events = new ArrayList<>();
        manager.setOutputPath(out.getPath());
        manager.setPreparedListener(() -> events.add("prepared"));
        manager.setStopListener(() -> events.add("stopped"));
        manager.setErrorListener((code, msg) -> events.add("error " + code + " " + msg));

        manager.prepare();
        // prepare does not finish on this thread, so the test waits for state 3 before calling
        // start.
        waitFor(() -> manager.getState() == 3);
        manager.start();
        assertEquals(4, manager.getState());
        // At the microphone's pace of up to 20 ms a read, 300 ms gives several reads, so encoded
        // frames exist before stop.
        Thread.sleep(300);
        manager.stop();
        // stop also finishes asynchronously; the event list then shows exactly one prepared, one
        // stopped and no error.
        waitFor(() -> manager.getState() == 7);

        assertEquals("[prepared, stopped]", events.toString());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(out)) {
            assertEquals(2, in.read(head));
        }
        // an MPEG audio frame starts with 11 set sync bits
        assertEquals(0xFF, head[0] & 0xFF);
        // The mask keeps the top three bits, the last 3 of the 11 sync bits after the 8 in
        // head[0]; for example 0xFB & 0xE0 = 0xE0.
        assertEquals(0xE0, head[1] & 0xE0);
        manager.release();
    }

    @Test
    public void startAndStopOutOfOrderAreRefused() throws Exception {
        AudioRecordManager manager = new AudioRecordManager();
        // On a fresh manager neither start nor stop moves the state away from 0.
        manager.start();
        assertEquals(0, manager.getState());
        manager.stop();
        assertEquals(0, manager.getState());
    }

    @Test
    public void unwritableOutputFailsPrepareWithFileError() throws Exception {
        AudioRecordManager manager = new AudioRecordManager();
        List<Integer> codes = new ArrayList<>();
        manager.setErrorListener((code, msg) -> codes.add(code));
        manager.setOutputPath("/nonexistent-dir/x/answer.mp3");
        // Here the failure is synchronous: state 2 and the single error code 2 are already present
        // right after the call, with no waiting.
        manager.prepare();
        assertEquals(2, manager.getState());
        assertEquals("[2]", codes.toString());
    }
}
