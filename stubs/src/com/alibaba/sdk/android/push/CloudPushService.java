// Stand-in for Aliyun Mobile Push (com.alibaba.sdk.android.push): the push channel service.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();
}
