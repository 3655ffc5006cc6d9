/*
 * Maps an object key plus a local file path to a record name.
 */
package com.cyvonex.vkvos.cloud.others;

/**
 * Names the record a resumable upload is kept under.
 */
public interface KeyGenerator {
    String getKey(String key, String path);
}
