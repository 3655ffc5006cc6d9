// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): the text recognised in a slice or segment.
package com.tencent.aai.model;

public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
