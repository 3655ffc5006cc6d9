package com.cyvonex.appengine.module_controller.bridge;

import org.json.JSONObject;

/**
 * The page's answer to a native-to-page call; callers that need no answer pass it as is.
 */
public class AENativeCallback {

    public void onInvoking(JSONObject response) {
    }
}
