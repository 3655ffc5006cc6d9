/*
 * Write-only body carrying the app id, an access token and a list of keys; @Keep preserves the
 * field names.
 */
package com.cyvonex.iscp.httpserve.httpframe.request;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * Body of the upload-complete report; Gson serializes the fields by name.
 */
@Keep
public class UploadCompleteRequest implements Serializable {
    private String appId;
    private String accessToken;
    /**
     * Stores the list reference as given, so later changes to that list show in the serialized
     * body.
     */
    private List<String> keys;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }
}
