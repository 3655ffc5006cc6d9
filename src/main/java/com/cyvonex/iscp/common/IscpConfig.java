/*
 * Process-wide mutable settings held in public static fields, read and written from anywhere
 * without locking; only switchHost is synchronized. switchHost rotates currentWsAddr through the
 * built-in socket list, counts every call and records its time, and reports only an actual change
 * of address. getAudioCachePath builds a fresh recording path under the evaluation folder.
 * isQaHost just mirrors the debug flag.
 */
package com.cyvonex.iscp.common;

import com.cyvonex.libraryeva.EvaluateService;
import com.cyvonex.libraryeva.ISCPSensorUtils;
import com.cyvonex.libraryeva.core.Constants;
import com.cyvonex.libraryeva.model.AudioFmtType;

import java.io.File;

/**
 * The speech platform's settings and the times and counts the engine keeps between sessions.
 */
public class IscpConfig {
    /** The production socket addresses, in failover order. */
    private static final String[] WS_HOSTS = {
            "wss://wss.speech-eval.example/iscp/api/chivox/v2?appid=",
            "wss://wss.speech-eval-cn.example/iscp/api/chivox/v2?appid="};

    public static String appId = "";
    /** The student id, sent with every tracking event. */
    public static String previousHost = "";
    public static String baseUrl = "https://wss.speech.example/";
    /** The socket address; the app id is appended to it. */
    public static String currentWsAddr = WS_HOSTS[0];
    public static boolean debugLog = false;

    /** Socket connect timeout, ms. */
    public static int defaultTimeout = 5000;
    /** Longest wait for the next frame to send, ms. */
    public static long requestTimeout = 10000;
    /** Longest recording when the parameters give none, ms. */
    public static long maxTimeout = 60000;
    /** Wait for the server's last result after the max VAD time, ms. */
    public static long reconnectDelay = 3000;
    /** Ping problems after which the network counts as weak. */
    public static int maxRetryCount = 3;
    /** Average ping time above which a ping counts as over time, ms. */
    public static int pingInterval = 1000;
    /** Host switches so far; it leads each session's trace id. */
    public static int netErrorCount = 0;

    /**
     * Epoch-millisecond timestamps that stay 0 until first set. Of these, only lastSwitchTime is
     * written in this class.
     */
    public static long lastNetworkCheck;
    public static long lastRecordTime;
    public static long lastRetryTime;
    public static long lastSwitchTime;

    /**
     * NEW is the enum's only constant, so this stays NEW unless another value is ever added and
     * assigned.
     */
    public static IscpSchedulerEnum DEFAULT_Scheduler = IscpSchedulerEnum.NEW;

    /**
     * Fails over to the next production address after a network error; an address set by the app
     * that is not one of them is kept.
     */
    public static synchronized void switchHost(String traceId) {
        // Incremented on every call, even when the address below does not change.
        netErrorCount++;
        String before = currentWsAddr;
        // With the two built-in addresses, index 0 moves to index 1, and index 1 wraps back to 0
        // through the modulo. An address not in the list matches nothing and stays unchanged.
        for (int i = 0; i < WS_HOSTS.length; i++) {
            if (WS_HOSTS[i].equals(currentWsAddr)) {
                currentWsAddr = WS_HOSTS[(i + 1) % WS_HOSTS.length];
                break;
            }
        }
        // Stamped on every call, whether or not a switch happened.
        lastSwitchTime = System.currentTimeMillis();
        // Tracking and the step log fire only when the address really changed. before must not be
        // null here, since equals is called on it.
        if (!before.equals(currentWsAddr)) {
            ISCPSensorUtils.trackDominSwitch(before, currentWsAddr);
            Constants.trackStep("switch host from " + before + " to " + currentWsAddr, traceId);
        }
    }

    /**
     * A new file for one session's recording, named audio-&lt;time&gt;.&lt;format&gt;, in the
     * evaluation folder of the app's cache.
     */
    public static String getAudioCachePath(AudioFmtType fmt) {
        File dir = new File(Constants.getDefaultRecordFilePath(EvaluateService.mAppContext));
        // mkdirs returns false when the folder already exists, so its result is not checked and
        // the path is returned either way.
        dir.mkdirs();
        // fmt.getValue() supplies the extension: if it returns "wav", the name is
        // audio-<millis>.wav.
        return new File(dir, "audio-" + System.currentTimeMillis() + "." + fmt.getValue()).getAbsolutePath();
    }

    /**
     * A debug run (EvaluateService.init with debug on) talks to the QA platform.
     */
    public static boolean isQaHost() {
        return debugLog;
    }
}
