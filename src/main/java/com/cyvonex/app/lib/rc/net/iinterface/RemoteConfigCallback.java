package com.cyvonex.app.lib.rc.net.iinterface;

import com.cyvonex.app.lib.rc.net.bean.RemoteConfigData;

import java.util.Map;

/**
 * 获取Remote Config的回调
 * 用于回调配置数据或者错误
 */

public interface RemoteConfigCallback {

    /**
     * 数据返回
     * @param map 配置map
     */
    void onConfig(Map<String, RemoteConfigData> map);

    /**
     * 返回失败
     */
    void onError();

    /**
     * 返回异常
     */
    void onException();
}
