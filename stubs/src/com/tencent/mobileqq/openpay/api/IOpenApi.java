// Stand-in for the QQ wallet SDK: no QQ app here, so it is neither installed nor able to pay.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class IOpenApi {
    public boolean handleIntent(Intent intent, IOpenApiListener listener) {
        return false;
    }

    public boolean execApi(BaseApi api) {
        return false;
    }

    public boolean isMobileQQInstalled() {
        return false;
    }

    public boolean isMobileQQSupportApi(String api) {
        return false;
    }
}
