/*
 * Read-only reply with no setters, filled reflectively; @Keep preserves the field names. keys is
 * null when the reply carries none.
 */
package com.cyvonex.iscp.httpserve.httpframe.model;

import androidx.annotation.Keep;

import java.util.Map;

/**
 * An upload token and the storage key issued for each requested key.
 */
@Keep
public class TokenResponse {
    private String accessToken;
    private Map<String, String> keys;

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getKeys() {
        return keys;
    }
}
