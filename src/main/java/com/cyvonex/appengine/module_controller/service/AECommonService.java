/*
 * serviceNames lists the methods a service answers. invokeServiceWithMethod receives one of them
 * with String params and answers through callback. serviceCallback pushes a jsFunName with params
 * toward the page. bindController hands the service the controller it works through, and release
 * ends its work.
 */
package com.cyvonex.appengine.module_controller.service;

import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;

import java.util.Map;
import java.util.Set;

/**
 * A native service the page calls: it answers the method names it lists and replies to the page
 * through serviceCallback.
 */
public interface AECommonService {

    Set<String> serviceNames();

    void invokeServiceWithMethod(String serviceName, Map<String, String> params, AECommonCallback callback);

    void serviceCallback(String serviceName, String jsFunName, Object params, AENativeCallback callback);

    void bindController(AEControllerInterface controller);

    void release();
}
