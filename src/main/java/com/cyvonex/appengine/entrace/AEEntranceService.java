/*
 * Links the classroom activity with the engine controller. The activity is fixed at construction,
 * and the controller is set once bindController runs. Before that, every call routed through the
 * controller is dropped without notice. Inner calls addressed to this service are handled by name
 * in innerServiceCallback, which acts on the activity and answers with a fixed success map. Calls
 * the screen makes outward go to the controller unchanged.
 */
package com.cyvonex.appengine.entrace;

import android.text.TextUtils;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.appengine.entrace.utils.AEEntranceUtils;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.study.utils.Vklogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The classroom screen as a service: answers the engine's inner calls that only the screen can
 * carry out (heartbeat, quitroom, routePage, backKey), and lets the screen talk to the page and
 * the other services through the controller.
 */
public class AEEntranceService implements AECommonService, AEInnerService {

    /**
     * Final and set once, so every handled call acts on the activity this service was built with.
     */
    private final RoomkitBaseWebActivity activity;
    private AEControllerInterface controller;

    public AEEntranceService(RoomkitBaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public Set<String> serviceNames() {
        return new HashSet<>();
    }

    @Override
    public void invokeServiceWithMethod(String serviceName, Map<String, String> params, AECommonCallback callback) {
    }

    /**
     * Passes the page callback to the controller untouched, and does nothing while no controller
     * is bound.
     */
    @Override
    public void serviceCallback(String serviceName, String jsFunName, Object params, AENativeCallback callback) {
        if (controller != null) {
            controller.serviceCallback(serviceName, jsFunName, params, callback);
        }
    }

    @Override
    public void bindController(AEControllerInterface controller) {
        this.controller = controller;
    }

    @Override
    public void release() {
    }

    /**
     * The names come from AEEntranceUtils. A name listed there with no case below reaches the
     * default branch and returns without any reply.
     */
    @Override
    public Set<String> innerServiceNames() {
        return AEEntranceUtils.getAERaptorInnerMethods();
    }

    /**
     * Forwards the whole call, callback included, so the controller's answer goes straight to the
     * original caller.
     */
    @Override
    public void innerInvokeServiceWithMethod(String serviceName, Map<String, Object> params, AEInnerCallback callback) {
        if (controller != null) {
            controller.innerInvokeServiceWithMethod(serviceName, params, callback);
        }
    }

    @Override
    public void innerServiceCallback(String serviceName, Map<String, Object> params, AEInnerCallback callback) {
        Vklogger.e("entrance inner call:" + serviceName);
        switch (serviceName) {
            case "heartbeat":
                activity.heartbeat();
                break;
            case "quitroom":
                // The page or the engine ends the class: leave without asking.
                activity.noNetExitRoomHandle(null);
                break;
            case "routePage":
                // A missing params map, a missing route or a route whose string form is empty ends
                // the call with no navigation and no callback.
                Object route = params == null ? null : params.get("route");
                if (route == null || TextUtils.isEmpty(route.toString())) {
                    return;
                }
                RouterManager.getInstance().buildPostcard(route.toString()).navigation(activity);
                break;
            case "backKey":
                // From now on Back goes to the page as AERoomKit/onKeyDown.
                activity.isH5HandleBack = true;
                break;
            default:
                return;
        }
        // Every handled case answers with the same map, {"state": "success"}. The callback is
        // optional.
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("state", "success");
            callback.executeCallback(result);
        }
    }
}
