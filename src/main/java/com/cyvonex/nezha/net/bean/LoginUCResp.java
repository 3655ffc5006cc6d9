/*
 * Login response that does not extend DefaultResp. It keeps an int netReturnCode, the headers as
 * an org.json JSONObject and a DataBean with a token. The token has a getter only, so nothing here
 * assigns it.
 */
package com.cyvonex.nezha.net.bean;

public class LoginUCResp {
    private int netReturnCode;
    private org.json.JSONObject headers;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
