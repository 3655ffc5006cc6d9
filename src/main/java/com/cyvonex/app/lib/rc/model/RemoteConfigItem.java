/*
 * Mutable key and version pair that RemoteConfigManager registers and whose version is sent to the
 * server on each fetch.
 */
package com.cyvonex.app.lib.rc.model;

public class RemoteConfigItem {

    // 唯一键，用于在配置中区分各项
    private String key;
    // 版本，只支持int类型
    private String version;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
