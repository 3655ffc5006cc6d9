/*
 * Logout request built in one step from a mobile number, device id and token; the setters allow
 * later changes.
 */
package com.cyvonex.nezha.net.bean;

public class LogoutReq {
    /**
     * A long keeps digits only, so a leading zero or plus sign cannot be held: the text 0123
     * parsed into this field reads back as 123.
     */
    private long mobile;
    private String deviceId;
    private String token;
    public LogoutReq(long mobile, String deviceId, String token) {
        this.mobile = mobile;
        this.deviceId = deviceId;
        this.token = token;
    }

    public long getMobile() {
        return mobile;
    }

    public void setMobile(long mobile) {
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
