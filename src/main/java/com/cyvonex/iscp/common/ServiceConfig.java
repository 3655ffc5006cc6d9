/*
 * Immutable value object: its fields are set only by the constructors and exposed through getters,
 * with no setters.
 */
package com.cyvonex.iscp.common;

/**
 * The speech platform settings handed to PlatformConfig.setISCPConfig: the app key and the
 * student (user) id, and the base URL and socket address when the app gives them (else the
 * built-in ones are used).
 */
public class ServiceConfig {
    private String host;
    private String appId;
    /**
     * coreType and refText stay null when the two-argument constructor is used.
     */
    private String coreType;
    private String refText;

    public ServiceConfig(String host, String appId) {
        this.host = host;
        this.appId = appId;
    }

    /**
     * Chains to the two-argument constructor, so host and appId are assigned in a single place.
     */
    public ServiceConfig(String host, String appId, String coreType, String refText) {
        this(host, appId);
        this.coreType = coreType;
        this.refText = refText;
    }

    public String getHost() {
        return host;
    }

    public String getAppId() {
        return appId;
    }

    public String getCoreType() {
        return coreType;
    }

    public String getRefText() {
        return refText;
    }
}
