/*
 * Write-only request body with setters but no getters, since the serializer reads the fields
 * directly. @Keep on both classes keeps their field names intact.
 */
package com.cyvonex.iscp.httpserve.httpframe.request;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Body of the abnormal report; Gson serializes the fields by name.
 */
@Keep
public class AbnormalReportRequest implements Serializable {
    private String appId;
    /**
     * code and type are strings, not numbers, so the JSON carries them quoted.
     */
    private String code;
    private String type;
    /**
     * Description declares no fields, so it serializes as an empty object.
     */
    private Description description;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * What went wrong, as the caller describes it.
     */
    @Keep
    public static class Description implements Serializable {
    }
}
