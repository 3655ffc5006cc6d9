/*
 * Coordinates native sharing for web and script pages through one lazily created instance. A share
 * URL from a WebView, the share call with script arguments, or a ShareContent passed in directly
 * all end in launch. Launch stores the content and a result callback in the instance and opens the
 * /share/selector route. onShareResult later hands the outcome to that callback, which answers a
 * JSCallback or pushes a JSON reply into the WebView, and the getters read the stored content.
 * Only one share is pending at a time, since each launch replaces the previous content and
 * callback.
 */
package com.cyvonex.app.share.bridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.share.iinterface.ShareResultCallback;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareContent;
import com.cyvonex.app.share.model.ShareRequest;
import com.cyvonex.app.share.model.ShareResult;
import com.cyvonex.app.share.model.ShareType;
import com.cyvonex.app.share.module.ShareModule;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.webview.BridgeMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 分享管理类
 *
 */
public class ShareManager {

    private static ShareManager instance;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    // 注册webview分享的js插件
    public void registerModule() {
        HyperEngine.registerModule(ShareModule.class);
    }

    // 处理分享链接
    public boolean handleShareUrl(final WebView webView, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }
        if (!ShareUrlParser.isShareUrl(url)) {
            return false;
        }
        // The deprecated fields are copied as extras at this point, so their setters must run
        // before the URL arrives. Unset ones go in as null.
        Map<String, String> map = new HashMap<>();
        map.put("$url", pageUrl);
        map.put("app_kid_id", appKidId);
        map.put("parent_id", parentId);
        ShareRequest request = ShareUrlParser.parseShareUrl(url, map);
        if (request == null) {
            return false;
        }
        ShareResultCallback callback = null;
        if (!TextUtils.isEmpty(request.requestId)) {
            final String requestId = request.requestId;
            callback = new ShareResultCallback() {
                @Override
                public void onResult(ShareChannel channel, ShareResult result) {
                    sendResultToWeb(webView, requestId, channel, result);
                }
            };
        }
        // This is checked after parsing, so a valid share URL with no current activity still
        // returns false and nothing opens.
        Activity activity = BaseActivityLifecycle.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        launch(activity, false, request.content, callback);
        return true;
    }

    /**
     * The JSCallback receives a BridgeMessage with code 200. Its data result is 0 for success, 1
     * for failure and 2 for cancel, with a channel string when one is known.
     */
    public void share(
            String title,
            String desc,
            String imgUrl,
            String link,
            String trackContent,
            String kidId,
            String url,
            boolean isTrack,
            String channel,
            String type,
            int wxAppType,
            String wxAppPath,
            final JSCallback callback) {
        Activity activity = BaseActivityLifecycle.getCurrentActivity();
        if (activity == null) {
            JSONObject nullObject = new JSONObject();
            try {
                nullObject.put("result", 1);
            } catch (JSONException e) {

            }
            if (callback != null) {
                callback.invoke(new BridgeMessage(200, "", nullObject));
            }
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("$url", pageUrl);
        map.put("app_kid_id", appKidId);
        map.put("parent_id", parentId);
        ShareContent shareContent = new ShareContent();
        // Null or empty arguments are stored as empty strings, whereas the URL parser passes
        // missing values through as null.
        shareContent.setTitle(TextUtils.isEmpty(title) ? "" : title);
        shareContent.setDescription(TextUtils.isEmpty(desc) ? "" : desc);
        shareContent.setLink(TextUtils.isEmpty(link) ? "" : link);
        shareContent.setImageUrl(TextUtils.isEmpty(imgUrl) ? "" : imgUrl);
        shareContent.setTrackContent(TextUtils.isEmpty(trackContent) ? "" : trackContent);
        shareContent.setKidId(TextUtils.isEmpty(kidId) ? "" : kidId);
        shareContent.setUrl(TextUtils.isEmpty(url) ? "" : url);
        shareContent.setClickTrack(isTrack);
        shareContent.setType(TextUtils.isEmpty(type) ? ShareType.link : ShareType.parseType(type));

        // A channel that parseChannel recognises sets auto-finish. When it returns null, the flag
        // keeps its default and the channel is stored as null.
        ShareChannel channelS = ShareChannel.parseChannel(channel);
        if (channelS != null) {
            shareContent.setAutoFinish(true);
        }
        shareContent.setChannel(channelS);
        shareContent.setMiniProgram(wxAppType == 1);
        shareContent.setMiniPath(wxAppPath);
        shareContent.setShowToast(false);

        Map<String, String> extras = shareContent.getExtras();
        for (Map.Entry<String, String> item : map.entrySet()) {
            extras.put(item.getKey(), item.getValue());
        }
        launch(activity, false, shareContent, new ShareResultCallback() {
            @Override
            public void onResult(ShareChannel channel, ShareResult result) {
                JSONObject dataObject = new JSONObject();
                switch (result) {
                    case SUCCESS:
                        try {
                            dataObject.put("result", 0);
                        } catch (JSONException e) {

                        }
                        break;
                    case FAILED:
                        try {
                            dataObject.put("result", 1);
                        } catch (JSONException e) {

                        }
                        break;
                    case CANCEL:
                        try {
                            dataObject.put("result", 2);
                        } catch (JSONException e) {

                        }
                        break;
                }

                // This overload turns the enum back into its string. A null or empty string leaves
                // the channel key out.
                String channelStr = ShareChannel.parseChannel(channel);
                if (!TextUtils.isEmpty(channelStr)) {
                    try {
                        dataObject.put("channel", channelStr);
                    } catch (JSONException e) {

                    }
                }
                if (callback != null) {
                    callback.invoke(new BridgeMessage(200, "", dataObject));
                }
            }
        });
    }

    @Deprecated
    public void setShareParams(ShareContent shareParams) {
        this.shareParams = shareParams;
    }

    public ShareContent getShareParams() {
        return this.shareParams;
    }

    /**
     * These setters only fill fields that are copied into extras when a later share starts.
     * Content already launched keeps its old values.
     */
    @Deprecated
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Deprecated
    public void setAppKidId(String appKidId) {
        this.appKidId = appKidId;
    }

    @Deprecated
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }


    /**
     * Writes the deprecated fields into the caller's own extras map. Without a WebView no callback
     * is stored. With a WebView but an empty requestId, sendResultToWeb returns early and the page
     * hears nothing.
     */
    public void shareWithWebCallback(
            Context context,
            boolean isLandscape,
            ShareContent shareParams,
            final String requestId,
            final WebView webView) {
        if (shareParams != null) {
            Map<String, String> extras = shareParams.getExtras();
            extras.put("$url", pageUrl);
            extras.put("app_kid_id", appKidId);
            extras.put("parent_id", parentId);
        }
        if (webView == null) {
            launch(context, isLandscape, shareParams, null);
        } else {
            launch(context, isLandscape, shareParams, new ShareResultCallback() {
                @Override
                public void onResult(ShareChannel channel, ShareResult result) {
                    sendResultToWeb(webView, requestId, channel, result);
                }
            });
        }
    }

    public void shareContent(Context context, boolean isLandscape, ShareContent shareParams) {
        launch(context, isLandscape, shareParams, null);
    }

    /**
     * Null content fails at once through the callback with a null channel, and nothing is stored
     * or opened. Otherwise the new content and callback overwrite any pending pair, so a later
     * onShareResult reaches the newest launch's callback.
     */
    private void launch(Context context, boolean isLandscape,
                        ShareContent shareParams, ShareResultCallback callback) {
        if (shareParams == null) {
            if (callback != null) {
                callback.onResult(null, ShareResult.FAILED);
            }
            return;
        }
        this.shareParams = shareParams;
        this.resultCallback = callback;
        // Only the orientation flag goes into the postcard. The content stays in this instance,
        // where the getters read it.
        RouterManager.getInstance().buildPostcard("/share/selector")
                .withBoolean("isLandscape", isLandscape)
                .navigation(context);
    }

    // 兼容h5的数据结构
    private void sendResultToWeb(WebView webView, String requestId,
                                 ShareChannel channel, ShareResult result) {
        if (webView == null
                || TextUtils.isEmpty(requestId)
                || result == null){
            return;
        }

        JSONObject dataObject = new JSONObject();
        switch (result) {
            case SUCCESS:
                try {
                    dataObject.put("result", 0);
                } catch (JSONException e) {

                }
                break;
            case FAILED:
                try {
                    dataObject.put("result", 1);
                } catch (JSONException e) {

                }
                break;
            case CANCEL:
                try {
                    dataObject.put("result", 2);
                } catch (JSONException e) {

                }
                break;
        }

        String channelStr = ShareChannel.parseChannel(channel);
        if (!TextUtils.isEmpty(channelStr)) {
            try {
                dataObject.put("channel", channelStr);
            } catch (JSONException e) {

            }
        }

        // For request r7 and a successful share with no channel, the envelope has responseId r7,
        // and responseData holds code 200, an empty message and data {"result":0}.
        JSONObject object = new JSONObject();
        try {
            object.put("responseId", requestId);

            JSONObject responseData = new JSONObject();
            responseData.put("code", 200);
            responseData.put("message", "");
            responseData.put("data", dataObject);

            object.put("responseData", responseData);

        } catch (JSONException e) {

        }

        // The JSON is passed as a quoted string rather than an object literal, so
        // receiveFromNative receives text it must parse.
        webView.loadUrl("javascript:window.VKAppBridge.receiveFromNative("
                + toJsStringLiteral(object.toString()) + ")");
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * The callback is not cleared afterwards, so a repeated result reaches it again. With no
     * callback stored, the result is dropped.
     */
    public void onShareResult(ShareChannel channel, ShareResult result) {
        if (resultCallback != null) {
            resultCallback.onResult(channel, result);
        }
    }

    // 标题
    public String getShareTitle() {

        // Returns the title; empty when nothing is set.
        if (shareParams != null && !TextUtils.isEmpty(shareParams.getTitle())) {
            return shareParams.getTitle();
        } else {
            return "";
        }
    }

    /**
     * Reads the extras of the last launched content rather than the deprecated field, so it
     * reports the value captured when that share started. It returns an empty string when there is
     * no content or no value.
     */
    public String getPageUrl() {
        if (shareParams != null) {
            Map<String, String> extras = shareParams.getExtras();
            String pageUrl = extras.get("$url");
            if (!TextUtils.isEmpty(pageUrl)) {
                return pageUrl;
            }
        }
        return "";
    }

    public String getAppKidId() {
        if (shareParams != null) {
            Map<String, String> extras = shareParams.getExtras();
            String appKidId = extras.get("app_kid_id");
            if (!TextUtils.isEmpty(appKidId)) {
                return appKidId;
            }
        }
        return "";
    }

    public String getParentId() {
        if (shareParams != null) {
            Map<String, String> extras = shareParams.getExtras();
            String parentId = extras.get("parent_id");
            if (!TextUtils.isEmpty(parentId)) {
                return parentId;
            }
        }
        return "";
    }

    /**
     * Reports the mini-program flag. The URL parser sets it only when track is exactly 1, and
     * share sets it only when wxAppType is 1.
     */
    public boolean isTrackEnabled() {
        if (shareParams != null) {
            return shareParams.getMiniProgram();
        }
        return false;
    }

    /**
     * The mini path, filled from trackContent by the parser, wins over the title.
     */
    public String getDisplayTitle() {
        if (shareParams != null) {
            if (!TextUtils.isEmpty(shareParams.getMiniPath())) {
                return shareParams.getMiniPath();
            }
        }
        return getShareTitle();
    }

    /**
     * Content of the latest launch or deprecated setter. It is kept after the result arrives so
     * the getters can still read it.
     */
    private ShareContent shareParams;
    private ShareResultCallback resultCallback;

    /**
     * Null until the deprecated setters run. Copied into extras by handleShareUrl, share and
     * shareWithWebCallback, and not read anywhere else.
     */
    @Deprecated
    private String parentId;
    @Deprecated
    private String appKidId;
    @Deprecated
    private String pageUrl;
}
