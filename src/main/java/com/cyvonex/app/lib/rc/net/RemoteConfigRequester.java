/*
 * Posts the client's known config versions as JSON to the launch path and turns the reply into
 * per-key config data for a RemoteConfigCallback. The overrides give the StringRequester parent
 * the app's hosts, the path and a POST builder, and its outcome hooks map to the callback's three
 * methods. A reply counts only when its code is 0; each key that was sent is then kept only when
 * its remote version is a larger int than the local one. onConfig receives the resulting map,
 * which may be empty.
 */
package com.cyvonex.app.lib.rc.net;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.lib.rc.net.bean.RemoteConfigData;
import com.cyvonex.app.lib.rc.net.iinterface.RemoteConfigCallback;
import com.cyvonex.app.net.manager.AppHostManager;
import com.cyvonex.app.net.request.StringRequester;
import com.cyvonex.okhttputils.RequestFactory;
import com.cyvonex.okhttputils.builder.RequestBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigRequester extends StringRequester {

    private static final String TAG = "SimpleRemoteConfigRequester";

    private static final String LAUNCH_PATH = "/api/app/homepage/launch";

    // 对应客户端的config
    private Map<String, String> versions;

    // fetch() 回调
    private RemoteConfigCallback callback;

    /**
     * versions maps each config key to the local version string, and callback may be null, in
     * which case results are dropped.
     */
    public RemoteConfigRequester(Context context, Map<String, String> versions, RemoteConfigCallback callback) {
        super(context);
        this.versions = versions;
        this.callback = callback;
    }

    @Override
    protected List<String> getHostList() {
        return AppHostManager.getInstance().getHosts();
    }

    @Override
    protected String getPath() {
        return LAUNCH_PATH;
    }

    @Override
    protected RequestBuilder<?> getRequestBuilder(String requestUrl, String host) {
        // Builds the JSON body afresh each time a builder is asked for; the host argument is not
        // used.
        return RequestFactory.postString().mediaType(MediaType.parse("application/json")).content(buildRequestJson()).url(requestUrl);
    }

    private String buildRequestJson() {
        // root
        JSONObject root = new JSONObject();
        // A null versions map sends an empty object, {}.
        if (versions == null) {
            return root.toString();
        }
        // item
        for (Map.Entry<String, String> entry : versions.entrySet()) {
            String key = entry.getKey();
            String version = entry.getValue();
            // version
            JSONObject item = new JSONObject();
            // A failing put drops only that key; the other keys are still sent.
            try {
                item.put("version", version);
                // put to root
                root.put(key, item);
            } catch (JSONException ignored) {
            }
        }
        DebugLog.debug(TAG, "generateRequestJson: " + root.toString());
        return root.toString();
    }

    @Override
    protected void onException(Call call, Exception e, int id) {
        if (callback != null) {
            callback.onException();
        }
    }

    @Override
    protected void onResponse(Object object, int id) {
        handleResponse((String) object, id);
    }

    /**
     * Looks up only the keys this requester sent, so extra keys in the reply are ignored; the
     * callback gets an empty map when the body is empty, not JSON, has a nonzero code or lacks
     * data.
     */
    protected void handleResponse(String response, int id) {
        DebugLog.debug(TAG, "onResponse: response=" + response);
        JSONObject data = parseResponseData(response);
        Map<String, RemoteConfigData> target = new HashMap<>();
        if (data != null && versions != null) {
            for (Map.Entry<String, String> entry : versions.entrySet()) {
                String key = entry.getKey();
                String version = entry.getValue();
                // optJSONObject yields null for a missing or non-object entry, and parseItem then
                // returns null, so that key is left out.
                RemoteConfigData content = parseItem(version, data.optJSONObject(key));
                if (content == null) {
                    continue;
                }
                target.put(key, content);
            }
        }
        if (callback != null) {
            callback.onConfig(target);
        }
    }

    @Override
    protected void onErrorResponse(int statusCode, String errorMessage, int id) {
        if (callback != null) {
            callback.onError();
        }
    }

    /**
     * A null or unparsable version counts as -1, so the item is kept only when the remote version
     * parses to a larger int. Example: local "3", remote "5" is kept with version "5"; local
     * "abc", remote "0" is kept since -1 < 0; a missing remote version gives -1 and is always
     * dropped.
     */
    private RemoteConfigData parseItem(String version, JSONObject object) {
        if (object == null) return null;

        String data = object.optString("data");
        String remoteVersion = object.optString("version");
        int localVersion = -1;
        int remoteVer = -1;
        try {
            localVersion = Integer.valueOf(version);
        } catch (NumberFormatException e) {
            // nothing
        }
        try {
            remoteVer = Integer.valueOf(remoteVersion);
        } catch (NumberFormatException e) {
            // nothing
        }
        // local version >= remote version 就算错误的版本号，都不需要处理
        if (localVersion >= remoteVer) {
            return null;
        }
        RemoteConfigData item = new RemoteConfigData();
        item.setData(data);
        // The remote string is stored as received, not the parsed int.
        item.setVersion(remoteVersion);
        return item;
    }

    private JSONObject parseResponseData(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject root = null;
        try {
            root = new JSONObject(response);
        } catch (JSONException ignored) {
            // nothing
        }

        if (root == null) {
            return null;
        }

        // optInt gives 0 when code is absent or not a number, so such a body is treated as
        // success.
        int code = root.optInt("code");
        if (code != 0) {
            return null;
        }

        return root.optJSONObject("data");
    }

}
