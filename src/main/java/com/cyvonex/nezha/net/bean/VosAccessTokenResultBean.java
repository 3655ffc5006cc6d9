package com.cyvonex.nezha.net.bean;

import java.util.Map;

public class VosAccessTokenResultBean extends DefaultResp {
    private String accessToken;
    private Map<String, String> keys;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    public void setKeys(Map<String, String> keys) {
        this.keys = keys;
    }
}
