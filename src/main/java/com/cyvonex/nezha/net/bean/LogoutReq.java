package com.cyvonex.nezha.net.bean;

public class LogoutReq {
    private String mobile;
    private String deviceId;
    private String token;
    public LogoutReq(String mobile, String deviceId, String token) {
        this.mobile = mobile;
        this.deviceId = deviceId;
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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
