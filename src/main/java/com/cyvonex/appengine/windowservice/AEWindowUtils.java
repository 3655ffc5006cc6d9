/*
 * Lists the method names the window service handles: five front-end methods and the single inner
 * method "createView". Each call builds a new HashSet, so a caller can change the set it gets
 * without affecting other callers.
 */
package com.cyvonex.appengine.windowservice;

import java.util.HashSet;
import java.util.Set;

public class AEWindowUtils {
    public static final String Method_callNative = "callNative";
    public static final String Method_config = "config";
    public static final String Method_createMedias = "createMedias";
    public static final String Method_destroyMedias = "destroyMedias";
    public static final String Method_destroyAllMedias = "destroyAllMedias";

    public static Set<String> getMethods(){
        Set<String> methods = new HashSet<>();
        methods.add(Method_callNative);
        methods.add(Method_config);
        methods.add(Method_createMedias);
        methods.add(Method_destroyMedias);
        methods.add(Method_destroyAllMedias);
        return methods;
    }


    public static Set<String> getInnerMethods(){
        Set<String> methods = new HashSet<>();
        methods.add("createView");
        return methods;
    }
}
