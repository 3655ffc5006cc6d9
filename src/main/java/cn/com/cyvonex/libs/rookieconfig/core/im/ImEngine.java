/*
 * Routes IM traffic between business engines and the shared config channel. engineMap maps a
 * business id to its engine, and dataIdMap maps each sent data id to the business id that sent it.
 * sendData fills both lookups and records the id in CoreImDataCenter. A response is later routed
 * through dataIdMap, while downstream data is routed by the business id parsed from its payload.
 * Registration ties each business id to CoreImDataCenter in DataDispatcher, so unregistering
 * removes both the engine and that link.
 */
package cn.com.cyvonex.libs.rookieconfig.core.im;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;
import cn.com.cyvonex.libs.rookieconfig.RookieConstants;
import cn.com.cyvonex.libs.rookieconfig.core.BaseEngine;
import cn.com.cyvonex.libs.rookieconfig.core.DataDispatcher;
import cn.com.cyvonex.libs.rookieconfig.core.GarbageMessage;
import cn.com.cyvonex.libs.rookieconfig.message.VKChannelMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImEngine extends BaseEngine {
    private static ImEngine INSTANCE = new ImEngine();
    /**
     * Business id to engine; registering the same id again replaces the earlier engine.
     */
    private Map<String, BusinessImEngine> engineMap = new HashMap<>();
    /**
     * Data id to the business id that sent it, used to route responses.
     */
    private Map<String, String> dataIdMap = new HashMap<>();

    private ImEngine() {
    }

    public static ImEngine getInstance() {
        return INSTANCE;
    }

    /**
     * An empty business id throws; the lookups are filled only after the send returns an id.
     */
    String sendData(VKChannelMessage message) {
        if(TextUtils.isEmpty(message.businessId)){
            throw new IllegalStateException("message businessId cannot be null");
        }
        String dataId = RookieConfigHolder.getInstance().sendData(message);
        dataIdMap.put(dataId, message.businessId);
        CoreImDataCenter.getInstance().insertWhenSend(dataId);
        return dataId;
    }

    public void registerBusinessEngine(BusinessImEngine engine) {
        if(TextUtils.isEmpty(engine.businessId)){
            throw new IllegalStateException("BusinessImEngine businessId cannot be null");
        }
        DataDispatcher.getInstance().registerDataCenter(engine.businessId, CoreImDataCenter.getInstance());
        engineMap.put(engine.businessId, engine);
    }


    public BusinessImEngine getBusinessEngine(String businessId){
        return engineMap.get(businessId);
    }

    /**
     * This overload throws on an empty id, while the String overload below just returns.
     */
    public void unregisterBusinessEngine(BusinessImEngine engine) {
        if(TextUtils.isEmpty(engine.businessId)){
            throw new IllegalStateException("BusinessImEngine businessId cannot be null");
        }
        DataDispatcher.getInstance().unregisterDataCenter(engine.businessId);
        engineMap.remove(engine.businessId);
    }

    public void unregisterBusinessEngine(String businessId) {
        if(TextUtils.isEmpty(businessId)){
            return;
        }
        DataDispatcher.getInstance().unregisterDataCenter(businessId);
        engineMap.remove(businessId);
    }

    void dispatchWhenResponse(String dataId, int errorCode, String errorMsg) {
        BusinessImEngine imEngine = findEngine(dataId);
        if (imEngine != null) {
            imEngine.onResponse(dataId, errorCode, errorMsg);
        }
    }

    /**
     * Returns null when the data id is unknown or its business engine has since been unregistered.
     */
    private BusinessImEngine findEngine(String dataId) {
        if(dataIdMap.containsKey(dataId)){
            return engineMap.get(dataIdMap.get(dataId));
        }
        return null;
    }

    /**
     * Routed by the business id carried in the payload, not by the data id.
     */
    void dispatchDownData(String botId, String dataId, String businessId, String data) {
        BusinessImEngine imEngine = engineMap.get(businessId);
        if(imEngine!=null) {
            imEngine.onReceiveDownData(botId, dataId, data);
        }
    }

    @Nullable
    public List<GarbageMessage> getAllOfflineMessage(String businessId) {
        return DataDispatcher.getInstance().getAllGarbageMessage(businessId);
    }


    /**
     * Uses the inherited userId, the payload bytes in the platform charset and the current time in
     * milliseconds as a string.
     */
    VKChannelMessage generateVKChannelMessage(String data) {
        return new VKChannelMessage(
                userId, RookieConstants.lafEnvironment, data.getBytes(), String.valueOf(System.currentTimeMillis())
        );
    }

}
