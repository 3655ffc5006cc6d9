/*
 * One method takes the whole reply, so implementations can be lambdas.
 */
package com.cyvonex.appengine.module_controller.bridge;

import java.util.Map;

/**
 * The answer to one page call: a flat code/message/data map.
 */
public interface AECommonCallback {

    void executeCallback(Map<String, String> params);
}
