/*
 * Sets up the storage SDK: the constructor stores the configuration in a static field, creates a
 * StorageCloudStore, initialises FileDownloader with the context and passes these to the inherited
 * init, after which the VOS methods can be used. A lazily built Gson instance is shared
 * process-wide.
 */
package com.cyvonex.vkvos;

import android.content.Context;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.cyvonex.vkvos.cloud.StorageCloudStore;
import com.cyvonex.vkvos.utils.ACache;

public class VKVos extends VOSImpl {

    private StorageCloudStore storageCloudStore;
    private static VOSConfiguration configuration;
    /**
     * volatile lets the double-checked lock in initGsonByLazy publish a fully built Gson.
     */
    private static volatile Gson sGson;

    public static Gson getGson() {
        return initGsonByLazy();
    }

    private static Gson initGsonByLazy() {
        if (sGson == null){
            synchronized (VKVos.class) {
                if (sGson == null){
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
    public static VOSConfiguration getConfiguration() {
        return configuration;
    }

    public VKVos(Context context, VOSConfiguration configuration) {
        // Static, so each new instance overwrites what getConfiguration returns.
        VKVos.configuration = configuration;
        storageCloudStore = new StorageCloudStore();
        FileDownloader.setup(context);
        init(context, ACache.get(context), storageCloudStore, configuration);
    }

}
