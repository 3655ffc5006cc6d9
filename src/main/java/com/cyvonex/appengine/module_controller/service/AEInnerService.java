/*
 * Inner calls pass Object-valued params, so services can exchange non-string values. The inner
 * names are a separate set from serviceNames, as AERaptorUtils keeps two sets.
 */
package com.cyvonex.appengine.module_controller.service;

import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;

import java.util.Map;
import java.util.Set;

/**
 * A service that also answers engine-to-engine calls under the inner names it lists.
 */
public interface AEInnerService {

    Set<String> innerServiceNames();

    void innerInvokeServiceWithMethod(String serviceName, Map<String, Object> params, AEInnerCallback callback);

    void innerServiceCallback(String serviceName, Map<String, Object> params, AEInnerCallback callback);
}
