/*
 * A plain mutable holder. Both fields start null until set, and the getters return whatever was
 * last stored, with no checks.
 */
package com.cyvonex.study.baseelement.bean;

/**
 * One NPS feedback entry: the page key and the route its feedback button opens.
 */
public class NpsBean {
    private String npsKey;
    private String npsRoute;

    public String getNpsKey() {
        return npsKey;
    }

    public void setNpsKey(String npsKey) {
        this.npsKey = npsKey;
    }

    public String getNpsRoute() {
        return npsRoute;
    }

    public void setNpsRoute(String npsRoute) {
        this.npsRoute = npsRoute;
    }
}
