// Stand-in for Taobao ACCS: the base of the services the channel delivers binds, data and acks to.
package com.taobao.accs.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;

public abstract class TaoBaseService extends Service {

    public enum ExtHeaderType {
        TYPE_BUSINESS, TYPE_SID, TYPE_USERID, TYPE_COOKIE, TYPE_TAG, TYPE_STATUS, TYPE_DELAY,
        TYPE_EXPIRE, TYPE_LOCATION, TYPE_UNIT, TYPE_NEED_BUSINESS_ACK
    }

    public static class ExtraInfo {
        public Map<ExtHeaderType, String> extHeader;
        public Map<String, String> oriExtHeader;
        public String fromPackage;
        public String fromHost;
        public int connType;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onData(String userId, String dataId, String topic, byte[] data, ExtraInfo extraInfo);

    public abstract void onBind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onUnbind(String serviceId, int errorCode, ExtraInfo extraInfo);

    public abstract void onSendData(String dataId, String userId, int errorCode, ExtraInfo extraInfo);

    public abstract void onResponse(String userId, String dataId, int errorCode, byte[] data, ExtraInfo extraInfo);
}
