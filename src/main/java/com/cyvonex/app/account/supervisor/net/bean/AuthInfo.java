/*
 * Gson model of the authentication reply. The private fields are filled by reflection and read
 * through getters only. @Keep stops code shrinking from renaming them, which keeps them matching
 * the JSON keys.
 */
package com.cyvonex.app.account.supervisor.net.bean;

import androidx.annotation.Keep;

import com.cyvonex.app.account.supervisor.net.serverbeans.AuthInfoBean;

/**
 * Reply of the login and token calls: {code, msg, desc, data: {token, setcookie: [{url, setCookie}]}}.
 */
@Keep
public class AuthInfo {

    private int code;
    private String msg;
    private String desc;
    /**
     * Null when the reply has no data object; callers should check it before reading the token.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    /** The reply's data: the server bean that holds the token and the cookies. */
    public static class DataBean extends AuthInfoBean {
    }
}
