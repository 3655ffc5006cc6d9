// Stand-in for the Tencent Cloud ASR SDK (com.tencent.aai): the model and result settings of a request.
package com.tencent.aai.model.type;

public class AudioRecognizeTemplate {
    private final EngineModelType engineModelType;
    private final int resultTextFormat;
    private final int resType;

    public AudioRecognizeTemplate(EngineModelType engineModelType, int resultTextFormat, int resType) {
        this.engineModelType = engineModelType;
        this.resultTextFormat = resultTextFormat;
        this.resType = resType;
    }
}
