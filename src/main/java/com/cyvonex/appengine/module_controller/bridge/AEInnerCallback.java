/*
 * executeCallback ignores the map, so any reply sent to a plain instance is dropped.
 */
package com.cyvonex.appengine.module_controller.bridge;

import java.util.Map;

/**
 * The answer to one engine-to-engine call; callers that need no answer pass it as is.
 */
public class AEInnerCallback implements AECommonCallback {

    @Override
    public void executeCallback(Map<String, String> params) {
    }
}
