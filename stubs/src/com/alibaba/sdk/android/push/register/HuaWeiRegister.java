// Stand-in for Aliyun Mobile Push's Huawei channel: no vendor channel here, registration does nothing.
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public final class HuaWeiRegister {
    private HuaWeiRegister() {
    }

    public static boolean register(Application application) {
        return false;
    }
}
