/*
 * A mutable holder filled through its setters. It carries AccessTokenPayload's eight fields plus
 * expires and tag. An expires left unset at 0 always reads as expired.
 */
package com.cyvonex.vkvos.bean;

/**
 * Upload credentials decoded from an access token: the cloud and where to put objects, from the
 * token payload; expires (epoch seconds) and tag from the token header.
 */
public class AccessCredentials {
    private String cloud;
    private String region;
    private String endpoint;
    private String intranetEndpoint;
    private String bucket;
    private String prefix;
    private String token;
    private String ext;
    private long expires;
    private String tag;

    public String getCloud() {
        return cloud;
    }

    public void setCloud(String cloud) {
        this.cloud = cloud;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setIntranetEndpoint(String intranetEndpoint) {
        this.intranetEndpoint = intranetEndpoint;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * True once the header's expiry time (epoch seconds) has passed.
     */
    public boolean isExpired() {
        // Millis are truncated to whole seconds, and equality counts as expired. With expires
        // 1000, a clock of 999,999 ms gives 999 and is not yet expired; 1,000,000 ms gives 1000
        // and is expired.
        return System.currentTimeMillis() / 1000 >= expires;
    }
}
