/*
 * Turns an object key and a local path into a record name, reading the file's timestamp from disk.
 */
package com.cyvonex.vkvos.cloud.others;

import java.io.File;

/**
 * One record per object key and local file: the file's path and modification time are part of
 * the name, so a changed file starts a new upload.
 */
public class OSSKeyGenerator implements KeyGenerator {
    @Override
    public String getKey(String key, String path) {
        // A path with no file behind it has lastModified 0, so key k and path /p give oss_k_/p_0.
        return "oss_" + key + "_" + path + "_" + new File(path).lastModified();
    }
}
