/*
 * Keeps a process-wide registry of remote config items and their optional listeners, and runs
 * fetches that report each registered key's result. fetch copies every item's version into a map,
 * hands it to RemoteConfigRequester, and when a reply is parsed walks the registered keys, giving
 * each key's listener its data or null, then tells every request listener of success. Exception
 * and error outcomes skip the per-key dispatch and reach only the request listeners. A key must be
 * registered before fetch is called to be sent in the request.
 */
package com.cyvonex.app.lib.rc.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.app.lib.rc.iinterface.RemoteConfigListener;
import com.cyvonex.app.lib.rc.iinterface.RemoteConfigRequestProcessListener;
import com.cyvonex.app.lib.rc.model.RemoteConfigItem;
import com.cyvonex.app.lib.rc.net.RemoteConfigRequester;
import com.cyvonex.app.lib.rc.net.bean.RemoteConfigData;
import com.cyvonex.app.lib.rc.net.iinterface.RemoteConfigCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteConfigManager {

    private static RemoteConfigManager INSTANCE;

    /**
     * Items keyed by their own key; register stores an item only when its getKey equals the map
     * key.
     */
    private Map<String, RemoteConfigItem> configItems = new HashMap<>();
    /**
     * Optional per-key listeners, so a key can sit in configItems with no entry here.
     */
    private Map<String, RemoteConfigListener> configListeners = new HashMap<>();

    /**
     * Request-level listeners, kept free of duplicates by reference; each one hears the outcome of
     * every fetch.
     */
    private List<RemoteConfigRequestProcessListener> requestListeners = new ArrayList<>();

    public static RemoteConfigManager getInstance() {
        if (INSTANCE == null) {
            synchronized (RemoteConfigManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RemoteConfigManager();
                }
            }
        }

        return INSTANCE;
    }

    public void fetch(Context context) {
        // Example: items "a" with version "3" and "b" with version "1" give {a=3, b=1}, which the
        // requester sends as its JSON body.
        Map<String, String> versions = new HashMap<>();
        for (Map.Entry<String, RemoteConfigItem> entry : configItems.entrySet()) {
            versions.put(entry.getKey(), entry.getValue().getVersion());
        }
        new RemoteConfigRequester(context, versions, new RemoteConfigCallback() {
            @Override
            public void onConfig(Map<String, RemoteConfigData> configData) {
                // Walks the items registered when the reply arrives, not when fetch began, so a
                // key added in between gets null because the request never named it.
                for (Map.Entry<String, RemoteConfigItem> entry : configItems.entrySet()) {
                    String key = entry.getKey();
                    // configData holds only keys whose remote version is newer, so every other
                    // key's listener gets null.
                    dispatchConfig(key, configData.get(key));
                }
                notifySuccess();
            }

            @Override
            public void onException() {
                notifyException();
            }

            @Override
            public void onError() {
                notifyError();
            }
        }).execute();
    }

    public void register(String key, RemoteConfigItem item, RemoteConfigListener listener) {
        // Rejects a null item, an empty key, or a key that differs from item.getKey(); nothing
        // changes on rejection, while a valid repeat key replaces the earlier item.
        if (item == null || TextUtils.isEmpty(key) || !TextUtils.equals(key, item.getKey())) {
            return;
        }

        configItems.put(key, item);
        // A null listener leaves any listener registered earlier for this key in place, since only
        // non-null ones overwrite.
        if (listener != null) {
            configListeners.put(key, listener);
        }
    }

    public void unregister(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        configItems.remove(key);
        configListeners.remove(key);
    }

    private void dispatchConfig(String key, RemoteConfigData data) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        RemoteConfigListener listener = configListeners.get(key);
        // 注册时可以不带监听
        if (listener == null) {
            return;
        }
        listener.onConfig(key, data);
    }

    private void notifySuccess() {
        for (RemoteConfigRequestProcessListener listener : requestListeners) {
            listener.onSuccess();
        }
    }

    private void notifyException() {
        for (RemoteConfigRequestProcessListener listener : requestListeners) {
            listener.onException();
        }
    }

    private void notifyError() {
        for (RemoteConfigRequestProcessListener listener : requestListeners) {
            listener.onError();
        }
    }

    public void addRequestListener(RemoteConfigRequestProcessListener listener) {
        if (listener == null) return;
        // Duplicates are judged by identity, not equals.
        for (RemoteConfigRequestProcessListener existListener : requestListeners) {
            if (existListener == listener) {
                return;
            }
        }
        requestListeners.add(listener);
    }

    public void removeRequestListener(RemoteConfigRequestProcessListener requestListener) {
        if (requestListener == null) return;
        RemoteConfigRequestProcessListener listener;
        // The index advances only when nothing was removed, so after remove(i) the element that
        // shifted into slot i is still checked.
        for (int i = 0; i < requestListeners.size();) {
            listener = requestListeners.get(i);
            if (listener == requestListener) {
                requestListeners.remove(i);
                continue;
            }
            i++;
        }
    }

}
