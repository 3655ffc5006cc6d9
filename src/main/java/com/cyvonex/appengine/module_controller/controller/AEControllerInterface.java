/*
 * Splits calls by direction. invokeServiceWithMethod carries a page call to a module with String
 * params and answers through AECommonCallback. The inner pair carries Object-valued params between
 * services, named by method alone. serviceCallback sends a native reply to the page. Services are
 * added as objects or by name, and release ends the controller. The trackEvent overloads take the
 * same arguments as TraceHelperUtil's sensorsTrigger, sensorsTrigger2 and traceEvent.
 */
package com.cyvonex.appengine.module_controller.controller;

import android.widget.RelativeLayout;

import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.service.AECommonService;

import java.util.Map;

/**
 * What services and bridges see of the controller: registration, UI-to-engine and engine-to-engine
 * dispatch, engine-to-UI replies and tracking.
 */
public interface AEControllerInterface {

    void addService(AECommonService service);

    void invokeServiceWithMethod(String module, String method, Map<String, String> params, AECommonCallback callback);

    void innerInvokeServiceWithMethod(String method, Map<String, Object> params, AEInnerCallback innerCallback);

    void innerServiceCallback(String method, Map<String, Object> params, AEInnerCallback innerCallback);

    void addServiceByName(String serviceName);

    void addServiceByNameAndView(String serviceName, RelativeLayout idPreview);

    void removeServiceByName(String name);

    void serviceCallback(String module, String method, Object params, AENativeCallback callback);

    void release();

    void trackEvent(String tag, String message, Map<String, String> params);

    void trackEvent(String tag, String message, Map<String, String> params, Map<String, String> cyvoNexFields);

    void trackEvent(EventType type, String event, String functionName, String errorInfo, Map<String, String> cyvoNexFields);
}
