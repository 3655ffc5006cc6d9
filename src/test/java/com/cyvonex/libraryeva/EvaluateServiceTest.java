/*
 * Runs a speech evaluation end to end through EvaluateService. It starts with an EvaluateParam,
 * records from the installed TestMicrophone, stops, and waits for the scoring reply that Backend
 * sends over a websocket. The callback records start and stop as events and keeps the result or
 * error, which the tests poll with Backend.await. Every test ends by waiting for status 0, so the
 * shared service is idle before tearDown resets it.
 */
package com.cyvonex.libraryeva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.ServiceConfig;
import com.cyvonex.iscp.engine.internal.ISCPEngine;
import com.cyvonex.libraryeva.listener.EvaluateCallback;
import com.cyvonex.libraryeva.model.AudioFmtType;
import com.cyvonex.libraryeva.model.EvError;
import com.cyvonex.libraryeva.model.EvResult;
import com.cyvonex.libraryeva.model.EvaluateParam;
import com.cyvonex.libraryeva.model.RefTextType;
import com.cyvonex.mp3record.TestMicrophone;
import com.cyvonex.nezha.testing.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Speech scoring as the app runs it (the JS bridge's flow): start through EvaluateService,
 * record from the microphone, stop, and get the platform's score; here the platform is the
 * backend stand-in's scoring socket.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluateServiceTest {

    private final List<String> events = new ArrayList<>();
    /**
     * Stays null until a score arrives; the tests tell a result from an error by which of the two
     * fields gets set.
     */
    private EvResult result;
    private EvError error;

    private final EvaluateCallback callback = new EvaluateCallback() {
        @Override
        public void onRecordStart() {
            events.add("start");
        }

        @Override
        public void onRecordStop() {
            events.add("stop");
        }

        @Override
        public void onVolume(float volume) {
        }

        @Override
        public void onResult(EvResult evResult) {
            result = evResult;
        }

        @Override
        public void onError(EvError evError) {
            error = evError;
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        EvaluateService.getService().init(app, true);
        PlatformConfig.setISCPConfig(new ServiceConfig("nezha-test", "1001"));
        IscpConfig.baseUrl = Backend.url();
        IscpConfig.currentWsAddr = Backend.url().replace("http://", "ws://") + "iscp/ws?appid=";
        // Installed before any start, so recording reads from TestMicrophone and needs no
        // hardware.
        TestMicrophone.install();
    }

    @After
    public void tearDown() {
        // Resets the singleton every test reaches through getService.
        EvaluateService.getService().reset();
    }

    /**
     * Sets word mode on English text with VAD off and Opus audio, the same settings for every
     * test.
     */
    private static EvaluateParam param(String text) {
        EvaluateParam param = new EvaluateParam(text);
        param.setTextMode(0);
        param.setRefTextType(RefTextType.en_word);
        param.setUseVAD(false);
        param.setAudioFmtType(AudioFmtType.af_opus);
        return param;
    }

    @Test
    public void recordedWordIsScoredAndItsAudioKeptByThePlatform() throws Exception {
        assertTrue(EvaluateService.getService().start(param("apple"), callback));
        Backend.await("recording", () -> events.contains("start"));
        // the child speaks past the init's 5 s timer, which the platform's answer to the init took
        // away (once answered and the audio is going out)
        Backend.await("the init answered", () -> logged(ISCPEngine.class.getName(), "receive data from server")
                && logged("com.cyvonex.iscp.engine.internal.SocketWorker", "sendAudio"));
        // Finds the looper of the thread named platform engine thread, which is where the init
        // timer runs.
        Looper engine = ShadowLooper.getAllLoopers().stream()
                .filter(l -> l.getThread().getName().equals("platform engine thread")).findFirst().get();
        // Advancing that looper 6 s, past the 5 s timer, shows that once the init is answered the
        // timer no longer ends the session.
        shadowOf(engine).idleFor(Duration.ofSeconds(6));
        // About 1.5 s of wall-clock time lets the microphone feed audio before stop is called.
        long until = System.currentTimeMillis() + 1500;
        Backend.await("some speech", () -> System.currentTimeMillis() > until);
        assertTrue(EvaluateService.getService().stop());

        Backend.await("the score", () -> result != null || error != null);
        assertNull(error);
        // Only the final result is checked, and isLast is true on it.
        assertTrue(result.isLast());
        // The expected score is exactly 100, with zero tolerance.
        assertEquals(100f, result.getScore(), 0f);
        assertEquals("apple", result.getDetails().get(0).getWord());
        assertEquals("server", result.getSourceFrom());
        // the platform keeps exactly the audio the app recorded and sent
        assertEquals(md5(result.getRecordFile()), Backend.md5Of(result.getAudioUrl()));
        // The kept WAV file must begin with the four RIFF header bytes.
        assertEquals("RIFF", new String(Files.readAllBytes(result.getWavFile().toPath()), 0, 4, "US-ASCII"));
        Backend.await("idle", () -> EvaluateService.getService().getStatus() == 0);
    }

    @Test
    public void unreachablePlatformEndsTheEvaluationWithANetworkError() throws Exception {
        // Port 0 gets a free port, and closing the socket leaves nothing listening there, so the
        // connection fails.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        IscpConfig.currentWsAddr = "ws://localhost:" + port + "/iscp/ws?appid=";

        assertTrue(EvaluateService.getService().start(param("apple"), callback));
        Backend.await("the error", () -> error != null);
        // The failed connection is reported as ERROR_NET_BROKEN, and no result is produced.
        assertEquals(EvError.ERROR_NET_BROKEN, error.getCode());
        assertNull(result);
        Backend.await("idle", () -> EvaluateService.getService().getStatus() == 0);
    }

    @Test
    public void platformRefusalIsReportedWithItsCode() {
        // start accepts a text of one space locally, so the refusal comes from the platform, not
        // from the client.
        assertTrue(EvaluateService.getService().start(param(" "), callback));
        Backend.await("the error", () -> error != null);
        // The platform's code 40003 becomes the error code, and its message opens getMessage.
        assertEquals(40003, error.getCode());
        assertTrue(error.getMessage(), error.getMessage().startsWith("refText is empty"));
        Backend.await("idle", () -> EvaluateService.getService().getStatus() == 0);
    }

    private static boolean logged(String tag, String start) {
        // Matches by prefix, so any trailing detail in a log line is ignored.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(start));
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each digest byte becomes two lowercase hex digits, for example 0x0f as 0f, giving a
            // 32-character string.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
