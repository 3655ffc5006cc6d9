/*
 * Mutable holder for an account's id, contact details, profile data and token, with a getter and a
 * setter for each field and no validation.
 */
package com.cyvonex.app.account.model;

public class AccountInfo2 {
    /**
     * Every field starts as null and each setter stores whatever it is given, so readers must
     * handle null, including for token.
     */
    private String accountId;
    private String phone;
    private String email;
    private String nickname;
    private String avatarUrl;
    private String token;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
