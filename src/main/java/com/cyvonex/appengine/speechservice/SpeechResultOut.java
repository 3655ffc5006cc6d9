/*
 * Pairs a parsed SpeechResult with a separate serverResult string, so both can be passed on or
 * serialized as one object. Serialization requires the SpeechResult it holds to be serializable.
 */
package com.cyvonex.appengine.speechservice;

import java.io.Serializable;

/**
 * 语音结果输出
 *
 */
public class SpeechResultOut implements Serializable {
    private SpeechResult result;
    private String serverResult;

    public SpeechResultOut(SpeechResult result, String serverResult) {
        this.result = result;
        this.serverResult = serverResult;
    }

    public SpeechResult getResult() {
        return result;
    }

    public void setResult(SpeechResult result) {
        this.result = result;
    }

    public String getServerResult() {
        return serverResult;
    }

    public void setServerResult(String serverResult) {
        this.serverResult = serverResult;
    }

    public SpeechResultOut() {
    }
}
