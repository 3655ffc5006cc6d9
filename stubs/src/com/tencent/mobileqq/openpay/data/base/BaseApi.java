// Stand-in for the QQ wallet SDK: a request to the QQ app.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;

    public abstract boolean checkParams();
}
