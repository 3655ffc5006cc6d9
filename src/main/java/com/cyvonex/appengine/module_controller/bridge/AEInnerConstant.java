/*
 * Gathers the string names of built-in bridge methods as public constants that callers match
 * against. They cover room entry and exit, heartbeat, mic and speaker control, feed and PCM
 * switching, view creation and release, routing and data forwarding.
 */
package com.cyvonex.appengine.module_controller.bridge;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation stops code shrinking from removing or renaming this class and its
 * fields.
 */
@Keep
public class AEInnerConstant {
    // 内置的方法
    public static final String Method_inner_enterRoom = "inner_enterRoom";
    public static final String Method_inner_exitRoom = "inner_exitRoom";
    /**
     * The value "heartbeat" is also the name that AEBridgeInterceptor.filtration produces for the
     * ipadcommon postHeartbeat message.
     */
    public static final String Method_inner_HeartBeat = "heartbeat";
    public static final String Method_inner_nativeExit = "nativeExit";

    public static final String Method_inner_reportData = "reportData";
    public static final String Method_inner_micCtrl = "micCtrl";
    public static final String Method_inner_speakerCtrl = "speakerCtrl";
    public static final String Method_inner_setUserId = "setUserId";
    public static final String Method_inner_switchFeed = "switchFeed";
    public static final String Method_inner_switchPcm = "switchPcm";
    public static final String Method_inner_backKey = "backKey";

    public static final String Method_inner_stLicense = "stLicense";

    /**
     * The two On...Response names below are the reply counterparts of micCtrl and speakerCtrl.
     */
    public static final String Method_inner_resetView = "resetView";
    public static final String Method_inner_onMicCtrlResponse = "onMicCtrlResponse";
    public static final String Method_inner_onSpeakerCtrlResponse = "onSpeakerCtrlResponse";

    public static final String Method_inner_preloadfile = "preloadfile";
    public static final String Method_inner_window_fill_mode = "window_fill_mode";

    /**
     * 路由打开页面
     */
    public static final String Method_router_page  = "routePage";

    /**
     * data转发
     */
    public static final String Method_inner_data  = "data";

    public static final String Method_inner_createView  = "createView";
    public static final String Method_inner_readyView  = "readyView";
    public static final String Method_inner_releaseView  = "releaseView";

    public static final String Method_inner_mixRelease = "mixRelease";
    public static final String Method_inner_quitroom = "quitroom";

    public static final String Method_inner_mid       = "mid";

}
