/*
 * Pairs a parsed SpeechResult with a serverResult string as one Serializable value; the no-arg
 * constructor leaves both null.
 */
package com.cyvonex.nezha.hybrid.module;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SpeechResultOut  implements Serializable {

    private SpeechResult result;
    private String serverResult;

    /**
     * Stores both references as given; either may be null.
     */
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
    public SpeechResultOut(){

    }
}
