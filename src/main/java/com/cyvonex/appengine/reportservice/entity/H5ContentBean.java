/*
 * Plain holder with getters only and no setters, so its three fields are filled only by the
 * reflective parser.
 */
package com.cyvonex.appengine.reportservice.entity;

import java.util.List;

/**
 * The page's "information" request (Gson): enableStreamInfo with isEnable, or fetch with the
 * items wanted ("device", "stream").
 */
public class H5ContentBean {

    private String action;
    private boolean isEnable;
    /**
     * Stays null when the request carries no items, so callers must check it before iterating.
     */
    private List<String> items;

    public String getAction() {
        return action;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public List<String> getItems() {
        return items;
    }
}
