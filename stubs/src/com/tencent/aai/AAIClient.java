// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): records from the microphone until stopped, reporting volume; with no recogniser it reports the segment's text as empty.
package com.tencent.aai;

import android.content.Context;

import com.tencent.aai.audio.data.AudioRecordDataSource;
import com.tencent.aai.auth.LocalCredentialProvider;
import com.tencent.aai.exception.ClientException;
import com.tencent.aai.listener.AudioRecognizeResultListener;
import com.tencent.aai.listener.AudioRecognizeStateListener;
import com.tencent.aai.listener.AudioRecognizeTimeoutListener;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.tencent.aai.model.AudioRecognizeResult;
import com.tencent.aai.model.type.AudioRecognizeConfiguration;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AAIClient {
    private final Context context;
    private final Set<Integer> running = ConcurrentHashMap.newKeySet();
    private volatile boolean released;

    /**
     * appId, projectId and secretId are ignored in this stub; the Tencent Cloud SDK uses them,
     * with the credentials, to sign its requests.
     */
    public AAIClient(Context context, int appId, int projectId, String secretId,
                     LocalCredentialProvider credentialProvider) throws ClientException {
        if (context == null || credentialProvider == null) {
            throw new ClientException("context and credentials are required");
        }
        this.context = context.getApplicationContext();
    }

    /** Blocks the calling thread for the whole recognition, as the SDK's own call does. */
    public void startAudioRecognize(AudioRecognizeRequest request, AudioRecognizeResultListener resultListener,
                                    AudioRecognizeStateListener stateListener,
                                    AudioRecognizeTimeoutListener timeoutListener,
                                    AudioRecognizeConfiguration configuration) {
        AudioRecordDataSource source = request.getDataSource();
        if (released || source == null || !source.start()) {
            resultListener.onFailure(request, new ClientException(released ? "client is released" : "no audio source"), null);
            return;
        }
        running.add(request.getRequestId());
        stateListener.onStartRecord(request);
        short[] buffer = new short[1600];
        long lastVolume = 0;
        while (running.contains(request.getRequestId()) && !released) {
            int n = source.read(buffer);
            if (n < 0) {
                break;
            }
            if (n == 0) {
                sleep();
                continue;
            }
            long now = System.currentTimeMillis();
            if (now - lastVolume >= configuration.getMinVolumeCallbackTime()) {
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += buffer[i] * (double) buffer[i];
                }
                stateListener.onVoiceVolume(request, (int) Math.min(100, Math.sqrt(sum / n) * 100 / 32767));
                lastVolume = now;
            }
        }
        running.remove(request.getRequestId());
        source.stop();
        stateListener.onStopRecord(request);
        // No audio leaves the device here, and slice, voice-flow and timeout callbacks never fire;
        // the SDK streams audio to the service and reports recognised text through them.
        resultListener.onSegmentSuccess(request, new AudioRecognizeResult(""), 0);
        resultListener.onSuccess(request, "");
    }

    /** False when no recognition with this id is running. */
    public boolean stopAudioRecognize(int requestId) {
        return running.remove(requestId);
    }

    public void release() {
        released = true;
        running.clear();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
