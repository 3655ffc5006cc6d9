/*
 * Holds an account token and key in one process-wide instance. The instance is created when the
 * Holder class is initialised on the first getInstance call. Both values start as empty strings
 * and change only through their setters.
 */
package com.cyvonex.app.accountproxy;

/**
 * 帐号代理
 */

public class AccountProxy {

    private String accountToken = "";
    private String accountKey = "";

    private static class Holder {
        private static AccountProxy INSTANCE = new AccountProxy();
    }

    private AccountProxy() {
    }

    public static AccountProxy getInstance() {
        return Holder.INSTANCE;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
    }
}
