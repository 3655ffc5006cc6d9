/*
 * Channel service, mapped to the lafEnvironment id in CoreReceiver, that adds two things on top of
 * the base event reporting. It toggles HttpEngine's init flag on bind and unbind. It hands
 * incoming data, responses and send acknowledgements to DataDispatcher, which routes them to the
 * matching data center. Each override calls super first, so the holder log and events are produced
 * before any dispatching.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

import android.util.Log;

import cn.com.cyvonex.libs.rookieconfig.RookieConstants;
import cn.com.cyvonex.libs.rookieconfig.RookieLog;
import cn.com.cyvonex.libs.rookieconfig.core.http.HttpEngine;

public final class CoreService extends BaseVKChannelService {

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        super.onBind(serviceId, errorCode, extraInfo);
        RookieLog.logError("core service bind errorcode " + errorCode + " serviceId:" + serviceId);

        // The comparison ignores case. Only a successful (200) bind for the lafEnvironment id
        // marks HttpEngine ready; other ids or codes leave the flag as it was.
        if (serviceId.equalsIgnoreCase(RookieConstants.lafEnvironment)) {
            if (errorCode == 200) {
                HttpEngine.getInstance().setInitSuccess(true);
            }
        }
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        super.onUnbind(serviceId, errorCode, extraInfo);
        if (serviceId.equalsIgnoreCase(RookieConstants.lafEnvironment)) {
            if (errorCode == 200) {
                HttpEngine.getInstance().setInitSuccess(false);
            }
        }
    }

    @Override
    public void onData(String userId, String dataId, String topic, byte[] data, ExtraInfo extraInfo) {
        super.onData(userId, dataId, topic, data, extraInfo);
        // Logs the raw payload, decoded with the default charset, under the "im" tag before
        // routing it.
        Log.e("im", "onData: " + new String(data));
        DataDispatcher.getInstance().dispatch(userId, dataId, topic, data, extraInfo);
    }

    @Override
    public void onResponse(String userId, String dataId, int errorCode, byte[] data, ExtraInfo extraInfo) {
        super.onResponse(userId, dataId, errorCode, data, extraInfo);
        DataDispatcher.getInstance().dispatchResponse(userId, dataId, errorCode, data, extraInfo);
    }

    @Override
    public void onSendData(String dataId, String userId, int errorCode, ExtraInfo extraInfo) {
        super.onSendData(dataId, userId, errorCode, extraInfo);
        DataDispatcher.getInstance().dispatchSendData(dataId, userId, errorCode, extraInfo);
    }
}
