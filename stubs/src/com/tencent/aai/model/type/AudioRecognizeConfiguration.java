// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): silence detection and callback settings of a recognition.
package com.tencent.aai.model.type;

public class AudioRecognizeConfiguration {
    /** The shortest time between two volume callbacks, ms. */
    final int minVolumeCallbackTime;

    private AudioRecognizeConfiguration(Builder builder) {
        minVolumeCallbackTime = builder.minVolumeCallbackTime;
    }

    public int getMinVolumeCallbackTime() {
        return minVolumeCallbackTime;
    }

    public static class Builder {
        private boolean audioStartTimeout;
        private boolean audioEndTimeout;
        private boolean silentDetect;
        private int minAudioFlowSilenceTime;
        private int maxAudioFlowSilenceTime;
        private int maxAudioStartSilenceTime;
        private int minVolumeCallbackTime = 80;
        private float sensitive;

        public Builder enableAudioStartTimeout(boolean enable) {
            audioStartTimeout = enable;
            return this;
        }

        public Builder enableAudioEndTimeout(boolean enable) {
            audioEndTimeout = enable;
            return this;
        }

        public Builder enableSilentDetect(boolean enable) {
            silentDetect = enable;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int ms) {
            minAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder maxAudioFlowSilenceTime(int ms) {
            maxAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder maxAudioStartSilenceTime(int ms) {
            maxAudioStartSilenceTime = ms;
            return this;
        }

        public Builder minVolumeCallbackTime(int ms) {
            minVolumeCallbackTime = ms;
            return this;
        }

        public Builder sensitive(float value) {
            sensitive = value;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
