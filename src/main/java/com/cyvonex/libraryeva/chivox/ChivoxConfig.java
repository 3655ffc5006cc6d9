/*
 * Read-only holder with no constructor arguments or setters, so the four fields stay null unless
 * filled reflectively.
 */
package com.cyvonex.libraryeva.chivox;

/**
 * Settings of the older Chivox engine.
 */
public class ChivoxConfig {
    private String host;
    private String appId;
    private String coreType;
    private String refText;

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
