/*
 * Base channel-service callbacks that report channel events to the shared RookieConfigHolder
 * instance, as a log line, an event built by EmasUtils, or both. Each callback first checks that
 * the holder instance exists, so events that arrive before it is set are skipped instead of
 * throwing. Subclasses such as CoreService override these methods and call super first, then add
 * their own handling.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

import cn.com.cyvonex.libs.rookieconfig.EmasUtils;
import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;

import com.taobao.accs.base.TaoBaseService;

public abstract class BaseVKChannelService extends TaoBaseService {

    @Override
    public void onData(String userId, String dataId, String topic, byte[] data, ExtraInfo extraInfo) {
        if (RookieConfigHolder.getInstance() != null) {
            // Receipt is reported under the "receMsg" event name with a fixed code of 200 and the
            // userId as the third argument.
            RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("receMsg", 200, userId));
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, ExtraInfo extraInfo) {

        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreService#onBind : " + errorCode);
            RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("bindService", errorCode, serviceId));
        }

        // A successful bind (200) also dispatches a "connected" event after the "bindService" one,
        // so listeners see both in that order. Any other code produces only "bindService".
        if (errorCode == 200) {
            if (RookieConfigHolder.getInstance() != null) {
                RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("connected", 200, serviceId));
            }
        }
    }

    @Override
    public void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo) {
        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreService#onUnbind : " + errorCode);
        }
    }

    @Override
    public void onSendData(String dataId, String userId, int errorCode, ExtraInfo extraInfo) {
        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreService#onSendData : " + errorCode);
            RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("sendMsg", errorCode, dataId));
        }
    }

    @Override
    public void onResponse(String userId, String dataId, int errorCode, byte[] data, ExtraInfo extraInfo) {
        if (RookieConfigHolder.getInstance() != null) {
            RookieConfigHolder.getInstance().appendLog("CoreService#onResponse : " + errorCode);
            // Responses use the same "sendMsg" event name as onSendData, but pass the userId
            // instead of the dataId as the third argument.
            RookieConfigHolder.getInstance().dispatchEvent(EmasUtils.buildEmasInfo("sendMsg", errorCode, userId));
        }
    }
}
