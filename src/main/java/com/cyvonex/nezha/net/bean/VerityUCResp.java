/*
 * Extends DefaultResp with an integer network return code and a JSON object of headers, both plain
 * fields. @Keep stops code shrinking from removing or renaming the class.
 */
package com.cyvonex.nezha.net.bean;

import androidx.annotation.Keep;

import org.json.JSONObject;

@Keep
public class VerityUCResp extends DefaultResp {
    private int netReturnCode;
    private JSONObject headers;

    public int getNetReturnCode() {
        return netReturnCode;
    }

    public void setNetReturnCode(int netReturnCode) {
        this.netReturnCode = netReturnCode;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }
}
