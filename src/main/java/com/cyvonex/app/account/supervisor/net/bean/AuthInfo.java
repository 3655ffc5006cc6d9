package com.cyvonex.app.account.supervisor.net.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Reply of the login and token calls: {code, msg, desc, data: {token, setcookie: [{url, setCookie}]}}.
 */
@Keep
public class AuthInfo {

    private int code;
    private String msg;
    private String desc;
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

    public static class DataBean {
        private String token;
        private List<SetcookieBean> setcookie;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public List<SetcookieBean> getSetcookie() {
            return setcookie;
        }

        public void setSetcookie(List<SetcookieBean> setcookie) {
            this.setcookie = setcookie;
        }

        public static class SetcookieBean {
            private String url;
            private String setCookie;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getSetCookie() {
                return setCookie;
            }

            public void setSetCookie(String setCookie) {
                this.setCookie = setCookie;
            }
        }
    }
}
