/*
 * Login request with a mobile string and a code string, both null until set.
 */
package com.cyvonex.nezha.net.bean;

public class LoginReq {
    private String mobile;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
