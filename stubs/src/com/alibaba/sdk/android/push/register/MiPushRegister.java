// Stand-in for Aliyun Mobile Push's Xiaomi channel: no vendor channel here, registration does nothing.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MiPushRegister {
    private MiPushRegister() {
    }

    public static void register(Context context, String appId, String appKey) {
    }
}
