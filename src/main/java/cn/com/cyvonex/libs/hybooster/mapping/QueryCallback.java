package cn.com.cyvonex.libs.hybooster.mapping;

import java.util.List;

/**
 * callback for data of the HyBooster local Storage
 */
public interface QueryCallback {
    /**
     * Receives every stored module with its routes, on the store's worker thread.
     */
    void onResult(List<ModuleInfo> moduleInfos);
}
