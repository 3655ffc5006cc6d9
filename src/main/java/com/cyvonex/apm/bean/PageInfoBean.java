/*
 * Keep-annotated holder of the current page's session id, URL and name.
 */
package com.cyvonex.apm.bean;

import androidx.annotation.Keep;

@Keep
public class PageInfoBean {
    /**
     * All three fields start as empty strings, so the getters return empty rather than null until
     * set, but the setters store null if they are given null.
     */
    private String pageSessionId = "";

    private String CurrentPageUrl = "";
    private String CurrentPageName = "";

    public String getPageSessionId() {
        return pageSessionId;
    }

    public void setPageSessionId(String pageSessionId) {
        this.pageSessionId = pageSessionId;
    }

    public String getCurrentPageUrl() {
        return CurrentPageUrl;
    }

    public void setCurrentPageUrl(String currentPageUrl) {
        CurrentPageUrl = currentPageUrl;
    }

    public String getCurrentPageName() {
        return CurrentPageName;
    }

    public void setCurrentPageName(String currentPageName) {
        CurrentPageName = currentPageName;
    }
}
