/*
 * Mutable holder of login input: the login type, the account (a phone number or an email), and
 * either a password or an SMS code.
 */
package com.cyvonex.app.account.model;

public class LoginInfo {
    //登录类型
    private LoginType loginType;

    // 手机号或者邮箱
    private String account;

    // 当账号登录时的密码
    private String password;

    // 当手机号验证码登录时的验证码
    private String smsCode;

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    /**
     * Nothing here ties the type to the credential fields, so readers must choose password or
     * smsCode from loginType themselves.
     */
    public enum LoginType{
        ACCOUNT_AND_SMS,
        ACCOUNT_AND_PASSWORD
    }
}
