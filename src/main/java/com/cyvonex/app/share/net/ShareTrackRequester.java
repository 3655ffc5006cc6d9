/*
 * Sends one share-tracking event to a fixed gateway path on the hosts supplied by AppHostManager.
 * The event, click, trigger, channel, page, kid and parent values given to the constructor become
 * request parameters. Each of the response, exception and error-response handlers makes at most
 * one call to the optional ResponseCallback. onSuccess is called only for a JSON body whose code
 * is 0, and onFailed for every other outcome.
 */
package com.cyvonex.app.share.net;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.net.manager.AppHostManager;
import com.cyvonex.app.net.request.StringRequester;
import com.cyvonex.okhttputils.RequestFactory;
import com.cyvonex.okhttputils.builder.RequestBuilder;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTrackRequester extends StringRequester {

    private static final String TAG = "ShareTrackRequester";

    private static final String PATH = "/gw/activity-api/api/activity/track/shareEvent";

    @Override
    protected void onResponse(Object response, int id) {
        handleResponse((String) response, id);
    }

    /**
     * Receives the outcome. A null callback is allowed, because each handler checks it before
     * calling.
     */
    public interface ResponseCallback {

        void onSuccess();

        void onFailed();
    }

    private String event;
    private String clickId;
    private String clickContent;
    private String triggerId;
    private String triggerContent;
    private String channelId;
    private String pageSite;
    private String kidId;
    private String parentId;
    private ResponseCallback callback;

    public ShareTrackRequester(Context context,
            String event,
            String clickId,
            String clickContent,
            String triggerId,
            String triggerContent,
            String channelId,
            String pageSite,
            String kidId,
            String parentId,
            ResponseCallback callback) {

        super(context);

        this.event = event;
        this.clickId = clickId;
        this.clickContent = clickContent;
        this.triggerId = triggerId;
        this.triggerContent = triggerContent;
        this.channelId = channelId;
        this.pageSite = pageSite;
        this.kidId = kidId;
        this.parentId = parentId;
        this.callback = callback;
    }

    @Override
    protected List<String> getHostList() {
        return AppHostManager
                .getInstance()
                .getHosts();
    }

    @Override
    protected String getPath() {
        return PATH;
    }

    @Override
    protected RequestBuilder<?> getRequestBuilder(String url, String method) {
        // Parameters are added under fixed names in this order, and null fields are handed to
        // addParam as they are.
        return RequestFactory
                .newRequest()
                .url(url)
                .addParam("event", event)
                .addParam("clickId", clickId)
                .addParam("clickContent", clickContent)
                .addParam("triggerId", triggerId)
                .addParam("triggerContent", triggerContent)
                .addParam("channelId", channelId)
                .addParam("pageSite", pageSite)
                .addParam("kidId", kidId)
                .addParam("parentId", parentId);
    }

    @Override
    protected void onException(Call call, Exception e, int id) {
        DebugLog.error(TAG, "onException()");

        if (callback != null)
            callback.onFailed();
    }

    /**
     * Logs the raw body, then decides the outcome. "{"code":0}" calls onSuccess. "{"code":1}", a
     * body without a code key, or text that is not JSON all call onFailed; in the last two cases a
     * JSONException leaves success false.
     */
    protected void handleResponse(String response, int id) {
        DebugLog.error(TAG, "onResponse: " + response);

        // With no callback, the response is only logged.
        if (callback == null)
            return;

        // An empty body counts as a failure before any parsing is tried.
        if (TextUtils.isEmpty(response)) {
            callback.onFailed();
            return;
        }

        boolean success = false;
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("code") == 0)
                success = true;
        } catch (JSONException e) {
        }

        if (success)
            callback.onSuccess();
        else
            callback.onFailed();
    }

    @Override
    protected void onErrorResponse(int code, String msg, int id) {
        // An error response is logged with its code and message and counts as a failure.
        DebugLog.error(TAG, "onErrorResponse: " + code + ", " + msg);

        if (callback != null)
            callback.onFailed();
    }
}
