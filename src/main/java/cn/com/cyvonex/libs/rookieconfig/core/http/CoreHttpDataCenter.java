/*
 * Keeps one CoreHttpResponse per request key in a process-wide map, so a thread waiting in
 * CoreHttpAdapter can be woken by the long-chain callbacks. insertWhenSend creates or returns the
 * slot. updateAfterSend handles a failed send and updateWhenResponse a reply; each removes the
 * slot, fills in status or body, and releases its semaphore. Down data is ignored.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import cn.com.cyvonex.libs.rookieconfig.core.AbsDataCenter;

import com.taobao.accs.base.TaoBaseService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When the network interception is adopted, the returned data is kept here per request key until it arrives.
 */
public final class CoreHttpDataCenter extends AbsDataCenter<CoreHttpResponse> {

    private static CoreHttpDataCenter INSTANCE = new CoreHttpDataCenter();

    private ConcurrentHashMap<String, CoreHttpResponse> dataCenter = new ConcurrentHashMap<>();


    public static CoreHttpDataCenter getInstance() {
        return INSTANCE;
    }

    private CoreHttpDataCenter() {
    }

    @Override
    protected CoreHttpResponse insertWhenSend(String key) {
        // A key that is already present returns its existing slot, so repeated inserts share one
        // response object.
        if (!dataCenter.containsKey(key)) {
            CoreHttpResponse response = new CoreHttpResponse();
            dataCenter.put(key, response);
            return response;
        } else {
            return dataCenter.get(key);
        }
    }

    @Override
    protected void updateAfterSend(String key, int errorCode) {
        CoreHttpResponse response = dataCenter.get(key);
        // Only a non-200 send result acts here, giving status 10000; a 200 leaves the slot waiting
        // for updateWhenResponse.
        if (response != null && errorCode != 200) {
            response.status = 10000;
            dataCenter.remove(key);
            response.getSemaphore().release();
        }
    }

    @Override
    protected boolean contains(String key) {
        return dataCenter.containsKey(key);
    }

    @Override
    protected void updateWhenResponse(String key, int errorCode, byte[] data) {
        CoreHttpResponse response = dataCenter.get(key);
        // A non-200 code becomes the response status with no body. The slot is removed before
        // release, so a later callback for the same key finds nothing and does nothing.
        if (response != null && (errorCode != 200)) {
            dataCenter.remove(key);
            response.status = errorCode;
            response.getSemaphore().release();
        } else if(response != null){
            // On success the entry is dropped from the map before release.
            dataCenter.remove(key);
            unpack(new String(data), response);
            response.getSemaphore().release();
        }
    }

    @Override
    protected void updateWhenReceiveDownData(String dataId, String taskId, String instanceId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {

    }

    /**
     * Expects JSON such as {"status":200,"body":"ok","headers":{"a":"b"}}, which gives status 200,
     * body "ok" and header a=b. Missing fields fall back to 0 and the empty string, and headers
     * are merged into any existing map.
     */
    private void unpack(String source, CoreHttpResponse res) {
        try {
            JSONObject jsonRoot = new JSONObject(source);
            //status
            res.status = jsonRoot.optInt("status");
            //body
            res.body = jsonRoot.optString("body");
            //headers
            JSONObject headerRoot = jsonRoot.optJSONObject("headers");
            if (res.headers == null) {
                res.headers = new HashMap<>();
            }
            if (headerRoot != null) {
                Iterator<String> iterator = headerRoot.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = headerRoot.optString(key);
                    res.headers.put(key, value);
                }
            }
        } catch (JSONException e) {
            // On malformed JSON the exception is stored on the response and the fields already set
            // are kept; the caller still releases the semaphore.
            e.printStackTrace();
            res.setException(e);
        }
    }

}
