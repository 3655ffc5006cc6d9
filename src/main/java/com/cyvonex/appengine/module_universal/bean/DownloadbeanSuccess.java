/*
 * Holds the pair fixed: url and path are assigned once in the constructor and only read
 * afterwards.
 */
package com.cyvonex.appengine.module_universal.bean;

/**
 * A finished download as reported to the page: the file url and its local path.
 */
public class DownloadbeanSuccess {
    private String url;
    private String path;

    public DownloadbeanSuccess(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
