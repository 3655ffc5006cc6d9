/*
 * Lets callers ask a storage cloud, before trying, whether fetching an object is supported.
 */
package com.cyvonex.vkvos.cloud;

/**
 * What a storage cloud supports beyond uploading.
 */
public interface StorageCloudFeatures {
    boolean supportGetObject();
}
