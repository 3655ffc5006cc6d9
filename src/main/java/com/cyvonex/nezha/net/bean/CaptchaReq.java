/*
 * Request body for a captcha: the constructor sets mobile, deviceId and type, and setters can
 * change them later.
 */
package com.cyvonex.nezha.net.bean;

public class CaptchaReq {
    private String mobile;
    private String deviceId;
    private String type;
    public CaptchaReq(String mobile, String deviceId, String type) {
        this.mobile = mobile;
        this.deviceId = deviceId;
        this.type = type;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
