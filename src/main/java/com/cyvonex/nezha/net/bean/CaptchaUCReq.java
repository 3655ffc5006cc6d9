package com.cyvonex.nezha.net.bean;

public class CaptchaUCReq {
    private String appId;
    private String channelId;
    private String channelKeycode;
    private String function;
    private String type;
    private String username;
    private String deviceId;
    private String deviceType;
    public CaptchaUCReq(String appId, String channelId, String channelKeycode, String function, String type, String username) {
        this.appId = appId;
        this.channelId = channelId;
        this.channelKeycode = channelKeycode;
        this.function = function;
        this.type = type;
        this.username = username;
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

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
