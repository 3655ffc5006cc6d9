/*
 * Wraps the WeChat OpenSDK to share a bitmap or a web page to a chat or the timeline, and to open
 * a mini program. Each instance holds one IWXAPI built with APP_ID; register() is called before
 * sending and unregister() when done. A share builds a WXMediaMessage with a JPEG thumbnail, then
 * send() adds responseListener to WxDispatcher before handing the request to WeChat. WeChat's
 * result code later comes back through that listener and becomes onSuccess, onCancel or onFail. A
 * null bitmap or a refused request is reported to onFail straight away.
 */
package com.cyvonex.nezha.utils.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvonex.app.wx.WxDispatcher;
import com.cyvonex.app.wx.constant.WxRespCode;
import com.cyvonex.app.wx.iinterface.IDispatchListener;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares images and web pages to WeChat and opens mini programs. Scene 1 is a chat, 2 the
 * timeline. WeChat's answer comes back through the WeChat entry activity and WxDispatcher, and goes
 * to the response listener.
 */
public class WXShare {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Thumbnail width in pixels; image thumbnails keep the aspect ratio, web-page thumbnails are
     * squared to this size.
     */
    private static final int THUMB_SIZE = 150;

    private final IWXAPI api;
    /**
     * May be null, in which case results and local failures are dropped silently.
     */
    private OnResponseListener listener;
    /**
     * Maps WeChat's result code: RESP_OK gives onSuccess, RESP_USER_CANCEL gives onCancel, and any
     * other code is passed on as the onFail message.
     */
    private final IDispatchListener responseListener = new IDispatchListener() {
        @Override
        public void dispatchData(String code) {
            if (listener == null) {
                return;
            }
            if (WxRespCode.RESP_OK.equals(code)) {
                listener.onSuccess();
            } else if (WxRespCode.RESP_USER_CANCEL.equals(code)) {
                listener.onCancel();
            } else {
                listener.onFail(code);
            }
        }
    };

    public WXShare(Context context) {
        // The true argument asks the SDK to check the app signature.
        this.api = WXAPIFactory.createWXAPI(context, APP_ID, true);
    }

    public static boolean isWxInstalled(Context context) {
        // Builds a separate, unregistered API object just to ask, so no WXShare instance is
        // needed.
        return WXAPIFactory.createWXAPI(context, APP_ID, true).isWXAppInstalled();
    }

    public static boolean isWXAppInstalled(Context context) {
        return isWxInstalled(context);
    }

    public WXShare register() {
        api.registerApp(APP_ID);
        return this;
    }

    public void unregister() {
        // Clears every common listener on the shared dispatcher, not just this instance's.
        WxDispatcher.getInstance().clearCommListeners();
        api.unregisterApp();
    }

    public WXShare setResponseListener(OnResponseListener listener) {
        this.listener = listener;
        return this;
    }

    public WXShare setOnResponseListener(OnResponseListener listener) {
        return setResponseListener(listener);
    }

    public void shareImage(int scene, Bitmap bitmap) {
        if (bitmap == null) {
            fail("bitmap is null");
            return;
        }
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The height scales with the aspect ratio, e.g. 600x400 gives 150x100; Math.max(1, ...)
        // keeps a zero width from dividing by zero.
        message.thumbData = toJpeg(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true));
        send("img", message, scene);
    }

    /**
     * thumb is a base64 picture (optional).
     */
    public void shareWebPage(int scene, String url, String title, String description, String thumb) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = title;
        message.description = description;
        Bitmap thumbBitmap = decodeThumb(thumb);
        if (thumbBitmap != null) {
            // Forced to 150x150, so a non-square picture is stretched.
            message.thumbData = toJpeg(Bitmap.createScaledBitmap(thumbBitmap, THUMB_SIZE, THUMB_SIZE, true));
        }
        send("webpage", message, scene);
    }

    /**
     * No listener is added to the dispatcher here, so the mini program's result never reaches
     * OnResponseListener.
     */
    public void launchMiniProgram(String userName, String path, int miniProgramType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniProgramType;
        api.sendReq(req);
    }

    private void send(String type, WXMediaMessage message, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type followed by the current millis, e.g. "img" plus a timestamp,
        // so consecutive requests are told apart.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Only scene 2 picks the timeline; 1 and any other value go to a chat.
        req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // the entry activity's WxRespHandler hands WeChat's answer to the dispatcher's one-shot listeners
        WxDispatcher.getInstance().addCommListener(responseListener);
        // The listener is added before this call so a fast answer is not missed; if WeChat refuses
        // the request it stays added, and onFail is raised locally.
        if (!api.sendReq(req)) {
            fail("WeChat did not take the request");
        }
    }

    private void fail(String err) {
        if (listener != null) {
            listener.onFail(err);
        }
    }

    private static Bitmap decodeThumb(String thumb) {
        if (TextUtils.isEmpty(thumb)) {
            return null;
        }
        try {
            // Drops everything up to the first comma, so a data-URI prefix such as
            // "data:image/png;base64," is skipped, while a plain base64 string is used whole.
            String data = thumb.contains(",") ? thumb.substring(thumb.indexOf(',') + 1) : thumb;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            // Malformed base64 gives null, and decodeByteArray also gives null for bytes that are
            // not an image, so the page is shared without a thumbnail.
            return null;
        }
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 85 keeps the thumbnail data small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
