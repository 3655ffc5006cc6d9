/*
 * A single data center, which ImEngine registers with DataDispatcher under every business id. It
 * records the ids of sent data and passes responses to ImEngine. Downstream payloads are parsed as
 * JSON: "biz" picks the business engine and "body" is the delivered text. A payload that fails to
 * parse yields null for both, so it matches no registered engine and is dropped.
 */
package cn.com.cyvonex.libs.rookieconfig.core.im;

import cn.com.cyvonex.libs.rookieconfig.core.AbsDataCenter;

import com.taobao.accs.base.TaoBaseService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoreImDataCenter extends AbsDataCenter<String> {
    private static CoreImDataCenter INSTANCE = new CoreImDataCenter();

    public static CoreImDataCenter getInstance() {
        return INSTANCE;
    }

    /**
     * Used as a set: each data id maps to itself.
     */
    private Map<String, String> dataCenter = new HashMap<>();

    private CoreImDataCenter() {
    }

    @Override
    protected String insertWhenSend(String origin) {
        if (!dataCenter.containsKey(origin)) {
            dataCenter.put(origin, origin);
        }
        return dataCenter.get(origin);
    }

    @Override
    protected void updateWhenResponse(String key, int errorCode, byte[] data) {
        // The response bytes are decoded with the platform charset and passed on as the error
        // message.
        ImEngine.getInstance().dispatchWhenResponse(key, errorCode, new String(data));
    }

    @Override
    protected void updateWhenReceiveDownData(String userId, String dataId, String topic, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        // A missing "biz" field yields an empty string, which can never match, because empty
        // business ids are rejected at registration.
        ImEngine.getInstance().dispatchDownData(userId, dataId, getBiz(data), unpack(data));

    }

    private String getBiz(byte[] data) {
        String json = new String(data);
        try {
            JSONObject objectJSON = new JSONObject(json);
            return objectJSON.optString("biz");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String unpack(byte[] data) {
        String json = new String(data);
        try {
            JSONObject objectJSON = new JSONObject(json);
            return objectJSON.optString("body");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected boolean contains(String dataId) {
        return dataCenter.containsKey(dataId);
    }

    @Override
    protected void updateAfterSend(String key, int errorCode) {

    }
}
