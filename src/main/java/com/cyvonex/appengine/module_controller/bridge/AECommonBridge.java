/*
 * nativeInvokeMethod sends a native call to the page by service and function, with cb for the
 * page's answer. uiInvokeMethod takes a page call encoded as a URI. bindController links the
 * bridge to the controller that dispatches those calls.
 */
package com.cyvonex.appengine.module_controller.bridge;

import android.net.Uri;
import android.widget.RelativeLayout;

import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;

/**
 * The page side of the controller: page calls come in as URIs, native replies go out as JS calls.
 */
public interface AECommonBridge {

    void nativeInvokeMethod(String service, String function, Object args, AENativeCallback cb);

    void uiInvokeMethod(Uri uri);

    void bindController(AEControllerInterface controller);

    void addServiceByName(String serviceName);

    void removeServiceByName(String serviceName);

    void addServiceByNameAndView(String serviceName, RelativeLayout rootLayout);
}
