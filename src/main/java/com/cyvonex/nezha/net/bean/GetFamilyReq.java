/*
 * Request body holding a device id and a token string; there is no constructor, so both stay null
 * until their setters run.
 */
package com.cyvonex.nezha.net.bean;

public class GetFamilyReq {
    private String deviceId;
    private String token;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
