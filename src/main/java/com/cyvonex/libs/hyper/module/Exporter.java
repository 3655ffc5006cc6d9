/*
 * Answers a page's modules() call with code 200 and a JSON object whose "modules" array holds
 * every registered module name, in the order of the registry's key set.
 */
package com.cyvonex.libs.hyper.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libs.hyper.Module;
import com.cyvonex.libs.hyper.webview.BridgeMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built-in "exporter": tells the page which modules the app offers.
 */
@Module(name = "exporter")
public class Exporter extends HyperModule {
    @JSMethod
    public void modules(JSCallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("modules", new JSONArray(HyperEngine.getModules().keySet()));
        } catch (JSONException e) {
            // On a JSONException the reply still goes out, only without the "modules" key.
            e.printStackTrace();
        }
        callback.invoke(new BridgeMessage(200, data));
    }
}
