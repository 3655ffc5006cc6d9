/*
 * A serializable holder for the four string fields sent when saving a result; IscpClient turns it
 * into the JSON body of the save-result POST with Gson, so the field names become the JSON keys.
 */
package com.cyvonex.iscp.httpserve.httpframe.request;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Keep stops shrinking tools from renaming or removing this class and its fields, which would
 * change the JSON keys that Gson produces by reflection.
 */
@Keep
public class SaveResultRequest implements Serializable {
    private String appId;
    private String scoreId;
    private String deviceInfo;
    private String audioUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getScoreId() {
        return scoreId;
    }

    public void setScoreId(String scoreId) {
        this.scoreId = scoreId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
