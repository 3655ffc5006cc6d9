/*
 * Three string operations on one record per key: store, read, delete.
 */
package com.cyvonex.vkvos.cloud.others;

/**
 * Keeps resumable-upload records by key.
 */
public interface Recorder {
    void set(String key, String data);

    String get(String key);

    void del(String key);
}
