/*
 * Base for operations that are handed four collaborators once, in the constructor, and exposes
 * them to subclasses. getStorageCloud turns a cloud name from the credentials into a StorageCloud
 * value and asks the store for that cloud's service. It fails fast on names it does not know.
 * checkPermission validates an object key against the token's prefix before any cloud call and
 * returns the key unchanged.
 */
package com.cyvonex.vkvos.operation;

import android.content.Context;

import com.cyvonex.vkvos.VOSConfiguration;
import com.cyvonex.vkvos.cloud.StorageCloud;
import com.cyvonex.vkvos.cloud.StorageCloudService;
import com.cyvonex.vkvos.cloud.StorageCloudStore;
import com.cyvonex.vkvos.utils.ACache;

/**
 * What every VOS operation shares: the context, the credential cache, the storage clouds and the
 * configuration, with the cloud lookup and the key check.
 */
public abstract class AbstractOperation {
    /**
     * All four are final and set only in the constructor; a subclass cannot swap them.
     */
    private final Context context;
    private final ACache aCache;
    private final StorageCloudStore storageCloudStore;
    private final VOSConfiguration configuration;

    protected AbstractOperation(Context context, ACache aCache, StorageCloudStore storageCloudStore,
                                VOSConfiguration configuration) {
        this.context = context;
        this.aCache = aCache;
        this.storageCloudStore = storageCloudStore;
        this.configuration = configuration;
    }

    protected Context getContext() {
        return context;
    }

    protected ACache getACache() {
        return aCache;
    }

    protected VOSConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * The storage cloud named by the credentials ("kodo", "oss", "cos").
     */
    protected StorageCloudService getStorageCloud(String cloud) {
        StorageCloud storageCloud = StorageCloud.of(cloud);
        // StorageCloud.of gives null for an unknown name, so the store is never asked with null.
        // The caller gets an IllegalArgumentException that names the bad value.
        if (storageCloud == null) {
            throw new IllegalArgumentException("unsupported storage cloud: " + cloud);
        }
        return storageCloudStore.getStorageCloud(storageCloud);
    }

    /**
     * The token only grants keys under its prefix: returns the key as the object path when it
     * lies there, else refuses it.
     */
    protected String checkPermission(String prefix, String key) {
        // Runs before the prefix test, so startsWith never sees a null key.
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("key is empty");
        }
        // A null or empty prefix allows any key. With prefix u/1/, the key u/1/a.jpg passes and
        // u/2/a.jpg is refused.
        if (prefix != null && !prefix.isEmpty() && !key.startsWith(prefix)) {
            throw new IllegalArgumentException("no permission for key " + key + ", prefix " + prefix);
        }
        // The key comes back as is; the prefix is not stripped.
        return key;
    }
}
