/*
 * Binds a business id and a receiver: sendData stamps outgoing text with the id and hands it to
 * ImEngine, which later routes responses and downstream data back here for the receiver.
 */
package cn.com.cyvonex.libs.rookieconfig.core.im;

import android.text.TextUtils;

import cn.com.cyvonex.libs.rookieconfig.message.VKChannelMessage;

public class BusinessImEngine {
    String businessId;
    private ImReceiver receiver;

    public BusinessImEngine(String businessId, ImReceiver receiver) {
        this.businessId = businessId;
        this.receiver = receiver;
    }

    /**
     * Returns the data id from ImEngine, or null for empty text without sending anything.
     */
    public String sendData(String data) {
        if (!TextUtils.isEmpty(data)) {
            VKChannelMessage message = ImEngine.getInstance().generateVKChannelMessage(data);
            message.businessId = businessId;
            return ImEngine.getInstance().sendData(message);
        }
        return null;
    }

    /**
     * Calls for a missing receiver are dropped.
     */
    void onResponse(String dataId, int errorCode, String errorMsg) {
        if (receiver != null) {
            receiver.onReceiveResponse(dataId, errorCode, errorMsg);
        }
    }

    void onReceiveDownData(String botId, String dataId, String data) {
        if (receiver != null) {
            receiver.onReceiveDownData(botId, dataId, data);
        }
    }
}
