/*
 * Request body for an upload token. appId and keys also have getters, while requestToken can only
 * be set.
 */
package com.cyvonex.iscp.httpserve.httpframe.request;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the upload-token request; Gson serializes the fields by name.
 */
@Keep
public class UploadGetTokenRequest implements Serializable {
    private String appId;
    private List<String> keys;
    /**
     * Stays null unless set, and Gson then leaves it out of the body.
     */
    private String requestToken;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        // Stores the caller's list itself, not a copy.
        this.keys = keys;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }
}
