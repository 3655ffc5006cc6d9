/*
 * Plain mutable holder for a token header's expiry, tag and modified flag, which stay 0, null and
 * false until the setters are called.
 */
package com.cyvonex.vkvos.bean;

public class AccessTokenHeader {
    private long expires;
    private String tag;
    private boolean modified;

    public AccessTokenHeader() {
    }

    public long getExpires() {
        return this.expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
