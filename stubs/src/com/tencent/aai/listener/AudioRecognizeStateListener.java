// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): recording and voice-flow states of a recognition.
package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

public interface AudioRecognizeStateListener {
    void onStartRecord(AudioRecognizeRequest request);

    void onStopRecord(AudioRecognizeRequest request);

    void onVoiceFlowStartRecognize(AudioRecognizeRequest request, int order);

    void onVoiceFlowFinishRecognize(AudioRecognizeRequest request, int order);

    void onVoiceFlowStart(AudioRecognizeRequest request, int order);

    void onVoiceFlowFinish(AudioRecognizeRequest request, int order);

    void onVoiceVolume(AudioRecognizeRequest request, int volume);
}
