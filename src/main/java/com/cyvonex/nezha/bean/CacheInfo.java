/*
 * Public-field record of a cached item's path, name, size and put time.
 */
package com.cyvonex.nezha.bean;

import androidx.annotation.Keep;

@Keep
public class CacheInfo {
    public String path;
    public String name;
    public long size;

    public long putTime;
}
