/*
 * A mutable bean with a getter and setter per field. Because index is a plain int, an entry
 * without it starts at 0, the first backup host.
 */
package com.cyvonex.appengine.module_controller.bean;

import java.util.ArrayList;

/**
 * One entry of the remote config "roomkit_host_retry": urls matching regx are retried on the
 * backup hosts, from index on.
 */
public class HostRetry {

    private String regx;
    private ArrayList<String> host;
    private int index;

    public String getRegx() {
        return regx;
    }

    public void setRegx(String regx) {
        this.regx = regx;
    }

    public ArrayList<String> getHost() {
        return host;
    }

    public void setHost(ArrayList<String> host) {
        this.host = host;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
