package cn.com.cyvonex.libs.rookieconfig.core;

import com.taobao.accs.base.TaoBaseService;

/**
 * Per-business store of send, response and downstream-message state; DataDispatcher routes each
 * channel callback to one instance.
 */
public abstract class AbsDataCenter<T> {

    /**
     * Field names expected in downstream JSON payloads.
     */
    protected static final String UNPACK_KEY_BIZ = "biz";
    protected static final String UNPACK_KEY_STATUS = "status";
    protected static final String UNPACK_KEY_HEADERS = "headers";
    protected static final String UNPACK_KEY_BODY = "body";

    /**
     * 判断数据中心是否包含键值为key的 数据
     */
    protected abstract boolean contains(String key);

    /**
     * 发送时更新数据
     *
     * @param dataId dataId or userId
     */
    protected abstract T insertWhenSend(String dataId);

    /**
     * 发送后更新数据
     *
     * @param id        id
     * @param errorCode 错误码
     */
    protected abstract void updateAfterSend(String id, int errorCode);

    /**
     * 收到下行数据时更新数据
     *
     * @param userId   userId
     * @param dataId   dataId
     * @param topic    topic
     * @param data     data
     * @param extraInfo extraInfo
     */
    protected abstract void updateWhenReceiveDownData(String userId, String dataId, String topic, byte[] data, TaoBaseService.ExtraInfo extraInfo);

    /**
     * 收到响应时更新数据
     *
     * @param id        id
     * @param errorCode 错误码
     * @param data      数据
     */
    protected abstract void updateWhenResponse(String id, int errorCode, byte[] data);
}
