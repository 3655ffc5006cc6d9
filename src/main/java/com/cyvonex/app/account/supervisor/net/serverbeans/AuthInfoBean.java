/*
 * Response model for sign-up, holding a session token and a list of URL and Set-Cookie string
 * pairs. @Keep tells code shrinkers to keep the class and its members from being removed or
 * renamed, so its field names still match the reply keys.
 */
package com.cyvonex.app.account.supervisor.net.serverbeans;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AuthInfoBean {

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
