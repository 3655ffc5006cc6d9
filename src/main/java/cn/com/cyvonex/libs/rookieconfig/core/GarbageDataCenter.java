/*
 * Fallback data center that never claims any id and ignores sends and responses, but keeps every
 * downstream payload that carries a non-empty "biz" code. Each kept payload's "body" field is
 * stored with its userId and dataId in a per-biz list. getAllGarbageMessage hands that list back
 * and removes it in one step, so each message is returned at most once.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

import android.text.TextUtils;

import com.taobao.accs.base.TaoBaseService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GarbageDataCenter extends AbsDataCenter<Void> {

    /**
     * A plain HashMap guarded by its own lock, written from channel callbacks and drained by callers.
     */
    private Map<String, List<GarbageMessage>> garbageMessages = new HashMap<>();

    @Override
    protected boolean contains(String key) {
        // Returning false means findDataCenter never picks this center through the contains check;
        // it is reached only as the fallback.
        return false;
    }

    @Override
    protected Void insertWhenSend(String dataId) {
        return null;
    }

    @Override
    protected void updateAfterSend(String id, int errorCode) {
        return;
    }

    @Override
    protected void updateWhenReceiveDownData(String userId, String dataId, String topic, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        try {
            JSONObject downJsonObject = new JSONObject(new String(data));
            String bizCode = downJsonObject.optString(UNPACK_KEY_BIZ);
            String body = downJsonObject.optString(UNPACK_KEY_BODY);
            // Payloads without a biz code, or that are not JSON, are dropped. A missing body is
            // stored as an empty string.
            if (!TextUtils.isEmpty(bizCode)) {
                synchronized (garbageMessages) {
                    List<GarbageMessage> garbageMessageList = garbageMessages.get(bizCode);
                    if (garbageMessageList == null) {
                        garbageMessageList = new ArrayList<>();
                        garbageMessages.put(bizCode, garbageMessageList);
                    }
                    garbageMessageList.add(new GarbageMessage(userId, dataId, body));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void updateWhenResponse(String id, int errorCode, byte[] data) {
        return;
    }

    /**
     * 获取某种特定业务的垃圾信息，并移除由垃圾箱管理的此业务的消息
     *
     * @param bizCode 业务编号
     */
    List<GarbageMessage> getAllGarbageMessage(String bizCode) {
        synchronized (garbageMessages) {
            // Returns null when nothing is stored for that biz code.
            return garbageMessages.remove(bizCode);
        }
    }
}
