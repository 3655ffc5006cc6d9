package com.cyvonex.nezha.net.bean;

public class VosAccessTokenResultBean extends DefaultResp {
    private String accessToken;
    private String keys;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }
}
