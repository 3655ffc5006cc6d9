// Stand-in for Tencent QCloud core: credentials with a lifetime.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    String getSecretId();

    String getSecretKey();

    /** Epoch seconds after which the credentials are no longer valid. */
    long getExpiredTime();

    boolean isValid();
}
