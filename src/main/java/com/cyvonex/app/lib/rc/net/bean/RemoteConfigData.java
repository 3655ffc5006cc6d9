/*
 * A mutable holder of two strings that stay null until set. toString puts both inside quotes, so a
 * missing value prints as 'null'.
 */
package com.cyvonex.app.lib.rc.net.bean;

/**
 * One config item from the launch response: its value and the version it carries.
 */
public class RemoteConfigData {
    private String data;
    private String version;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RemoteConfigData{data='" + data + "', version='" + version + "'}";
    }
}
