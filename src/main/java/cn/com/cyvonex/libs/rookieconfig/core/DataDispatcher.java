/*
 * Singleton that routes channel traffic to data centers registered by biz code, with a
 * GarbageDataCenter as the fallback for anything no center claims. Downstream data is routed by
 * the "biz" field of its JSON payload. If that code is unregistered or the payload is not JSON,
 * each registered center is asked whether it contains the topic. Responses and send
 * acknowledgements are routed by asking the same question about the dataId. The constructor
 * registers CoreHttpDataCenter under "API_GATEWAY".
 */
package cn.com.cyvonex.libs.rookieconfig.core;

import cn.com.cyvonex.libs.rookieconfig.core.http.CoreHttpDataCenter;

import com.taobao.accs.base.TaoBaseService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataDispatcher {
    private static DataDispatcher INSTANCE = new DataDispatcher();
    /**
     * Keyed by biz code; registering the same code again replaces the earlier center.
     */
    private ConcurrentHashMap<String, AbsDataCenter> dataCenterConcurrentHashMap = new ConcurrentHashMap<>();
    private GarbageDataCenter mGarbageDataCenter = new GarbageDataCenter();

    public static DataDispatcher getInstance() {
        return INSTANCE;
    }

    private DataDispatcher() {
        registerDataCenter("API_GATEWAY", CoreHttpDataCenter.getInstance());
    }

    public void registerDataCenter(String bizCode, AbsDataCenter dataCenter) {
        dataCenterConcurrentHashMap.put(bizCode, dataCenter);
    }

    public AbsDataCenter unregisterDataCenter(String bizCode) {
        return dataCenterConcurrentHashMap.remove(bizCode);
    }

    /**
     * 获取某种特定业务的垃圾信息，并移除由垃圾箱管理的此业务的消息
     *
     * @param bizCode 业务编号
     */
    public List<GarbageMessage> getAllGarbageMessage(String bizCode) {
        return mGarbageDataCenter.getAllGarbageMessage(bizCode);
    }

    /**
     * 根据特定ID寻找数据中心，若找不到则返回垃圾箱
     *
     * @param idResult userId or dataId or topic
     */
    private AbsDataCenter findDataCenter(String idResult) {
        // The iteration order of a ConcurrentHashMap is unspecified, so if several centers contain
        // the same id, which one is chosen is not defined.
        for (Map.Entry<String, AbsDataCenter> entry : dataCenterConcurrentHashMap.entrySet()) {
            if (entry.getValue() != null && entry.getValue().contains(idResult)) {
                return entry.getValue();
            }
        }
        return mGarbageDataCenter;
    }


    void dispatch(String userId, String dataId, String topic, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        try {
            JSONObject downJsonObject = new JSONObject(new String(data));
            // optString gives an empty string when "biz" is absent. If no center is registered
            // under that code, the payload falls through to the topic lookup below.
            String bizCode = downJsonObject.optString("biz");
            AbsDataCenter absDataCenter = dataCenterConcurrentHashMap.get(bizCode);
            if (absDataCenter != null) {
                absDataCenter.updateWhenReceiveDownData(userId, dataId, topic, data, extraInfo);
                return;
            }
        } catch (JSONException e) {
            // A malformed payload is only printed, and control still reaches the topic-based
            // fallback.
            e.printStackTrace();
        }
        // 除去已注册的数据中心，使得采用默认数据中心或丢弃处理
        findDataCenter(topic).updateWhenReceiveDownData(userId, dataId, topic, data, extraInfo);

    }

    void dispatchResponse(String userId, String dataId, int errorCode, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        // Responses are matched by dataId only; userId and extraInfo are not used.
        findDataCenter(dataId).updateWhenResponse(dataId, errorCode, data);
    }

    void dispatchSendData(String dataId, String userId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
        findDataCenter(dataId).updateAfterSend(dataId, errorCode);
    }
}
