/*
 * Request body holding a list of key strings, a request token and a storage string. setKeys keeps
 * the caller's list reference, so later changes to that list show up here.
 */
package com.cyvonex.nezha.net.bean;

import java.util.List;

public class GetVosTokenRequestBean {
    private List<String> keys;
    private String requestToken;
    private String storage;

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }
}
