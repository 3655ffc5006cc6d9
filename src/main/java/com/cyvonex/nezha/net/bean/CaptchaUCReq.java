/*
 * Request body for a captcha with channel and app identifiers. The constructor sets six of the
 * eight fields, while deviceId and deviceType stay null until their setters are called. The
 * getters and setters only read and write the fields.
 */
package com.cyvonex.nezha.net.bean;

public class CaptchaUCReq {
    private String appId;
    private String channelId;
    private String channelKeycode;
    private String function;
    /**
     * An int here, unlike the String type in CaptchaReq.
     */
    private int type;
    private String username;
    private String deviceId;
    private String deviceType;
    /**
     * The parameter order differs from the field order (username, channelId, type, appId,
     * channelKeycode, function). Several are Strings, so swapped arguments still compile and must
     * be checked by the caller.
     */
    public CaptchaUCReq(String username, String channelId, int type, String appId, String channelKeycode, String function) {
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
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
