/*
 * Request body for a login call carrying appId, channelId, channelKeycode, username and
 * verifyCode, plus deviceId and deviceType. The constructor fills the first five fields; deviceId
 * and deviceType stay null until their setters run.
 */
package com.cyvonex.nezha.net.bean;

public class LoginUCReq {
    private String appId;
    private String channelId;
    private String channelKeycode;
    private String username;
    private String verifyCode;
    private String deviceId;
    private String deviceType;
    /**
     * Arguments come in the order username, verifyCode, appId, channelKeycode, channelId, which
     * differs from the field order. All five are String, so a swapped pair still compiles: passing
     * the channel id before the keycode silently stores each value in the other's field.
     */
    public LoginUCReq(String username, String verifyCode, String appId, String channelKeycode, String channelId) {
        this.appId = appId;
        this.channelId = channelId;
        this.channelKeycode = channelKeycode;
        this.username = username;
        this.verifyCode = verifyCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelKeycode() {
        return channelKeycode;
    }

    public void setChannelKeycode(String channelKeycode) {
        this.channelKeycode = channelKeycode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
