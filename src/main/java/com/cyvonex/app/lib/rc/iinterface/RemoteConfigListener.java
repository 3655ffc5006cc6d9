/*
 * Receives one registered key's remote config; RemoteConfigManager passes null data when the reply
 * held nothing newer for that key.
 */
package com.cyvonex.app.lib.rc.iinterface;

import com.cyvonex.app.lib.rc.net.bean.RemoteConfigData;

public interface RemoteConfigListener {

    void onConfig(String key, RemoteConfigData data);

}
