// Stand-in for the seminole RTC engine's native library (libseminolesdk, not to be had for the host): a Robolectric shadow that binds the engine's JNI factory and statics to the app's NativeEngine stand-in.
package com.cyvonex.seminole;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SeminoleApi.class)
public class ShadowSeminoleApi {

    @Implementation
    protected static SeminoleApi createEngine(AppType appType, ClassroomType classroomType, ISLogger logger, ISEventLooper looper) {
        return new NativeEngine(appType, classroomType, logger, looper);
    }

    @Implementation
    protected static String getVersion() {
        return NativeEngine.version();
    }

    @Implementation
    protected static String getEnvParams(ConfigParams params) {
        return NativeEngine.envParam(params);
    }

    @Implementation
    protected static void setEnvParams(ConfigParams params, String value) {
        NativeEngine.setEnvParam(params, value);
    }
}
