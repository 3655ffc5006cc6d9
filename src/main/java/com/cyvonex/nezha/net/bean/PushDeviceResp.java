/*
 * Response holder that declares its own code and message fields instead of extending DefaultResp,
 * so it cannot be passed where a DefaultResp is expected. It also carries channelId,
 * channelKeycode and deviceId strings and an int deviceType.
 */
package com.cyvonex.nezha.net.bean;

public class PushDeviceResp {
    private int code;
    private String message;
    private String channelId;
    private String channelKeycode;
    private String deviceId;
    /**
     * An int here but a String in LoginUCReq, so copying it across needs a conversion such as
     * String.valueOf.
     */
    private int deviceType;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
