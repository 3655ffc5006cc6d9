package com.cyvonex.nezha.net.bean;

public class LoginUCResp {
    private int netReturnCode;
    private org.json.JSONObject headers;
    private Object data;

    public int getNetReturnCode() {
        return netReturnCode;
    }

    public void setNetReturnCode(int netReturnCode) {
        this.netReturnCode = netReturnCode;
    }

    public org.json.JSONObject getHeaders() {
        return headers;
    }

    public void setHeaders(org.json.JSONObject headers) {
        this.headers = headers;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
