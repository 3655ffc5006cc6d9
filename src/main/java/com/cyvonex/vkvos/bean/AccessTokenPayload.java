/*
 * Has only getters: no setter or constructor sets its eight fields, so each stays null unless
 * something writes the fields directly, as a field-based JSON parser does. Its fields match the
 * first eight of AccessCredentials, which adds expires and tag.
 */
package com.cyvonex.vkvos.bean;

/**
 * Payload part of an access token (JSON): which cloud to upload to and the cloud's own token.
 */
public class AccessTokenPayload {
    private String cloud;
    private String region;
    private String endpoint;
    private String intranetEndpoint;
    private String bucket;
    private String prefix;
    private String token;
    private String ext;

    public String getCloud() {
        return cloud;
    }

    public String getRegion() {
        return region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getIntranetEndpoint() {
        return intranetEndpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getToken() {
        return token;
    }

    public String getExt() {
        return ext;
    }
}
