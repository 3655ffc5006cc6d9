/*
 * Keeps one instance of each provider and hands back that same instance for its enum value, so
 * per-instance upload tracking persists across calls.
 */
package com.cyvonex.vkvos.cloud;

public class StorageCloudStore {
    private final KodoStorageCloud kodoStorageCloud;
    private final OssStorageCloud ossStorageCloud;
    private final CosStorageCloud  cosStorageCloud;
    public StorageCloudStore(){
        this.kodoStorageCloud = new KodoStorageCloud();
        this.ossStorageCloud = new OssStorageCloud();
        this.cosStorageCloud = new CosStorageCloud();
    }

    public StorageCloudService getStorageCloud(final StorageCloud storageCloud) {
        // Switching on a null value throws NullPointerException before any case is tested.
        switch (storageCloud) {
            case kodo: {
                return kodoStorageCloud;
            }
            case oss: {
                return ossStorageCloud;
            }
            case cos: {
                return cosStorageCloud;
            }
            default:
                return null;
        }
    }

    /**
     * Closes each provider in its own try, so a Throwable from one is swallowed and the others
     * still close.
     */
    public void close() {
        try {
            kodoStorageCloud.close();
        } catch (Throwable ignored) {
        }
        try {
            ossStorageCloud.close();
        } catch (Throwable ignored) {
        }
        try {
            cosStorageCloud.close();
        } catch (Throwable ignored) {
        }
    }

}
