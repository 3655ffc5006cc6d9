/*
 * Read-only holder of a temporary secret id, secret key and session token. It has no setters or
 * constructor, so the fields get values only through reflection, such as a JSON parser, and are
 * otherwise null.
 */
package com.cyvonex.vkvos.bean;

/**
 * Temporary COS keys carried (as JSON) in the credentials' token.
 */
public class CosToken {
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }
}
