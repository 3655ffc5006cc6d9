/*
 * Audio formats for evaluation, each carrying the lowercase string name that getValue returns.
 */
package com.cyvonex.libraryeva.model;

import androidx.annotation.Keep;

@Keep
public enum AudioFmtType {
    af_pcm("pcm"), af_mp3("mp3"), af_opus("opus");

    private String value;

    AudioFmtType(String value) {this.value = value;}

    public String getValue() {
        return value;
    }
}
