// Stand-in for Aliyun Mobile Push (com.alibaba.sdk.android.push): the registration callback.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
