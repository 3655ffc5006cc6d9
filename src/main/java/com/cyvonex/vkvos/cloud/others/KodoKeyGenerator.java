/*
 * Builds the name under which the SDK keeps a resume record for one upload.
 */
package com.cyvonex.vkvos.cloud.others;

import com.qiniu.android.storage.KeyGenerator;

import java.io.File;

/**
 * One Qiniu resume record per object key and local file.
 */
public class KodoKeyGenerator implements KeyGenerator {
    @Override
    public String gen(String key, File file) {
        // For example, key a with file /x/f last changed at 5 gives kodo_a_/x/f_5; editing the
        // file changes the name.
        return "kodo_" + key + "_" + file.getPath() + "_" + file.lastModified();
    }
}
