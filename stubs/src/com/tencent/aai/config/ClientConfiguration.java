// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): client-wide settings.
package com.tencent.aai.config;

public class ClientConfiguration {
    private static boolean serverProtocolHttps = true;
    private static int maxAudioRecognizeConcurrentNumber = 2;
    private static int maxRecognizeSliceConcurrentNumber = 5;

    /**
     * Never read in this stub; the SDK applies these to its requests.
     */
    public static void setServerProtocolHttps(boolean https) {
        serverProtocolHttps = https;
    }

    public static void setMaxAudioRecognizeConcurrentNumber(int number) {
        maxAudioRecognizeConcurrentNumber = number;
    }

    public static void setMaxRecognizeSliceConcurrentNumber(int number) {
        maxRecognizeSliceConcurrentNumber = number;
    }
}
