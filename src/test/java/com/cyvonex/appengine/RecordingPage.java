/*
 * A bridge implementation for tests that records every native-to-page call as a service, function
 * and argument triple and ignores everything else the bridge interface offers. Tests read calls
 * directly, or use argsOf to pick out the arguments of one function.
 */
package com.cyvonex.appengine;

import android.net.Uri;
import android.widget.RelativeLayout;

import com.cyvonex.appengine.module_controller.bridge.AECommonBridge;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;

import java.util.ArrayList;
import java.util.List;

/** The room's page in tests: records each call that the native side makes to it. */
public class RecordingPage implements AECommonBridge {

    public static class Call {
        public final String service;
        public final String function;
        public final Object args;

        Call(String service, String function, Object args) {
            this.service = service;
            this.function = function;
            this.args = args;
        }
    }

    public final List<Call> calls = new ArrayList<>();

    /** The arguments of each call of this function, oldest first. */
    public List<Object> argsOf(String function) {
        List<Object> args = new ArrayList<>();
        for (Call call : calls) {
            if (call.function.equals(function)) {
                args.add(call.args);
            }
        }
        return args;
    }

    @Override public void nativeInvokeMethod(String service, String function, Object args, AENativeCallback cb) {
        // The callback is never invoked, so native code waiting for an answer from the page gets
        // none.
        calls.add(new Call(service, function, args));
    }
    @Override public void uiInvokeMethod(Uri uri) { }
    @Override public void bindController(AEControllerInterface controller) { }
    @Override public void addServiceByName(String serviceName) { }
    @Override public void removeServiceByName(String serviceName) { }
    @Override public void addServiceByNameAndView(String serviceName, RelativeLayout rootLayout) { }
}
