/*
 * Sends WeChat share requests, prepares their thumbnails, and relays share tracking events to a
 * pluggable callback. The media, image and mini-program methods build a SendMessageToWX.Req.
 * sendRequest then sets the scene from the to code (0 friend, 1 timeline), sends the request
 * through the API held by WxApiHolder and registers a ShareResultListener with WxDispatcher.
 * loadThumbnailAndShare loads and compresses a thumbnail on a background thread and hands the
 * bytes to a callback. trackClick and trackTrigger forward to the single OnTrackCallback set by
 * setTrackCallback, and showTrackFailedDialog2 reports a share result once the user dismisses its
 * notice.
 */
package com.cyvonex.app.share.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.share.bridge.ShareManager;
import com.cyvonex.app.share.model.ShareChannel;
import com.cyvonex.app.share.model.ShareResult;
import com.cyvonex.app.share.model.ShareType;
import com.cyvonex.app.share.util.ShareImageUtil;
import com.cyvonex.app.share_sdk.R;
import com.cyvonex.app.wx.WxDispatcher;
import com.cyvonex.app.wx.api.WxApiHolder;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Description：分享
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";
    private static ShareUtils instance;

    /**
     * Values accepted for the to argument; any other value makes sending fail and return false.
     */
    public static final int WX_TO_FRIEND = 0;
    public static final int WX_TO_TIMELINE = 1;
    /**
     * Size limit given to ShareImageUtil.compressToSize for thumbnails that are not mini programs;
     * MAX_SIZE_MINI_PROGRAM is used for mini programs.
     */
    public static final int MAX_SIZE_LINK = 32;
    public static final int MAX_SIZE_MINI_PROGRAM = 128;

    /**
     * Asset path of the fallback thumbnail used when the image cannot be loaded.
     */
    private static final String DEFAULT_ICON_PATH = "share/default_icon.png";

    public interface LoadImageBitmapCallback {
        void onResult(Bitmap bitmap, byte[] thumb);
    }

    public interface LoadImageDataCallback {
        void onResult(byte[] thumb);
    }

    /**
     * The first caller's application context is used to build the instance, and the constructor
     * keeps nothing from it, so contexts passed later make no difference.
     */
    public static ShareUtils getInstance(Context context) {
        if (ShareUtils.instance == null) {
            synchronized (ShareUtils.class) {
                if (ShareUtils.instance == null) {
                    ShareUtils.instance = new ShareUtils(context.getApplicationContext());
                }
            }
        }
        return ShareUtils.instance;
    }

    private ShareUtils(Context context) {
        // 暂无初始化需求
    }

    /**
     * 微信页面分享字符串
     * @param to                     0:分享到微信好友  1:分享到朋友圈
     * @param text                   要分享的文本
     * @return true:分享完成 false:异常
     */
    public boolean shareText(final int to,String text , String description) {
        // Unlike the media path, this does not register a ShareResultListener after sending.
        IWXAPI api = WxApiHolder.getInstance().getApi();
        return sendTextToWx(api, to, text, description);
    }

    /**
     * Returns true once sendReq has been called. Any exception, including an unsupported to value,
     * is swallowed and gives false. The text is also used as the message title, and the
     * transaction is the bare current time in milliseconds.
     */
    private static boolean sendTextToWx(IWXAPI api, final int to, String text, String description) {
        try {
            WXTextObject object = new WXTextObject();
            object.text = text;
            WXMediaMessage message = new WXMediaMessage(object);
            message.title = text;
            message.description = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            if (to == 0) {  // 分享到朋友
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (to == 1) {   // 分享到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                throw new RuntimeException("Not support value to == " + to);
            }
            api.sendReq(req);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 分享多媒体到微信好友或者微信朋友圈
     *
     * @param to                     0:分享到微信好友  1:分享到朋友圈
     * @param thumb                  缩略图
     * @param url                    需要分享的网页或多媒体的url
     * @param title                  标题（多媒体标题/网页标题）
     * @param description            描述（多媒体描述/网页描述）
     * @return true:分享完成 false:异常
     */
    public boolean shareMedia(final int to, byte[] thumb, final String url, final String title,
                              final String description, ShareType shareType) {
        IWXAPI api = WxApiHolder.getInstance().getApi();
        // buildRequest leaves the message unset for share types it has no case for, and that
        // request is still sent.
        return sendRequest(to, api, buildRequest(thumb, url, title, description, shareType));
    }

    /**
     * Returns false whatever sendRequest reports, so the return value does not tell whether the
     * request went out.
     */
    public boolean shareImage(final int to, Bitmap bitmap, byte[] thumb) {
        WXImageObject imgObj = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;

        sendRequest(to, WxApiHolder.getInstance().getApi(), req);
        return false;
    }

    /**
     * 分享小程序
     */
    public boolean shareMiniProgram(final int to, String webpageUrl, String userName, String path,
                                    boolean withShareTicket, String title, String description,
                                    byte[] thumb) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = webpageUrl;
        miniProgram.miniprogramType = 0; // 正式版
        miniProgram.userName = userName;
        miniProgram.path = path;
        miniProgram.withShareTicket = withShareTicket;

        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("webpage");
        req.message = msg;
        sendRequest(to, WxApiHolder.getInstance().getApi(), req);
        // Returns false whatever sendRequest reports.
        return false;
    }

    /**
     * @param req 分享的东西
     */
    private static boolean sendRequest(final int to, final IWXAPI api, SendMessageToWX.Req req) {
        try {
            if (to == 0) {  // 分享好友
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (to == 1) {   // 分享朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            } else {
                throw new RuntimeException("Not support value to == " + to);
            }
            api.sendReq(req);
            WxDispatcher.getInstance().addCommListener(new ShareResultListener());
            return true;
        } catch (Exception e) {
            DebugLog.error(TAG, "ShareModuleForWeb message to WeiXin error!", e);
            return false;
        }
    }

    /**
     * 构建分享内容
     */
    private SendMessageToWX.Req buildRequest(byte[] thumb, String url, String title, String description, ShareType shareType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        if (shareType == null) {
            shareType = ShareType.link;
        }
        switch (shareType) {
            case audio: {
                WXMusicObject object = new WXMusicObject();
                object.musicUrl = url;
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = object;
                message.title = title;
                message.description = description;
                message.thumbData = thumb;
                req.transaction = createTransaction("music");
                req.message = message;
                break;
            }
            case video: {
                WXVideoObject video = new WXVideoObject();
                video.videoUrl = url;
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.mediaObject = video;
                wxMediaMessage.title = title;
                wxMediaMessage.description = description;
                wxMediaMessage.thumbData = thumb;
                req.transaction = createTransaction("video");
                req.message = wxMediaMessage;
                break;
            }
            case miniProgram:
            case link: {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                message.description = description;
                message.thumbData = thumb;
                req.transaction = createTransaction("webPage");
                req.message = message;
                break;
            }
            default:
                break;
        }
        return req;
    }

    /**
     * Appends the current time in milliseconds to the prefix, so "img" at 12345 ms gives
     * "img12345"; a null prefix yields just the number.
     */
    private static String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /** 加载并压缩缩略图，结果通过回调返回；加载失败时使用默认图标 */
    public static void loadThumbnailAndShare(final Context context, final String imgUrl, final LoadImageDataCallback callback, ShareType shareType) {
        DebugLog.debug(TAG, "loadThumbnailImgAndShare(Context, String, LoadImageDataCallback)");
        DebugLog.debug(TAG, "param[imgUrl]: " + imgUrl);

        final Context appContext = context.getApplicationContext();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isMiniProgram = false;
                String defIconPath = DEFAULT_ICON_PATH;
                FutureTarget<Bitmap> bitmapFutureTarget = null;
                if (shareType == ShareType.miniProgram) {
                    isMiniProgram = true;
                    // Mini programs load the image at its original size with the 128 limit, while
                    // other types load a 150 by 150 image with the 32 limit; both fall back to the
                    // bundled default icon.
                    bitmapFutureTarget = Glide.with(appContext).load(imgUrl).asBitmap().dontAnimate().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                } else {
                    bitmapFutureTarget = Glide.with(appContext).load(imgUrl).asBitmap().dontAnimate().into(150, 150);
                    defIconPath = DEFAULT_ICON_PATH;
                }

                // With a null callback, the thread returns after the Glide request has been set
                // up, without waiting for or using its result.
                if (callback == null) {
                    return;
                }
                try {
                    // Blocks until Glide delivers the bitmap. An interrupt or a load failure moves
                    // to the fallback below; other exceptions are not caught here and end the
                    // thread with no callback.
                    callback.onResult(ShareImageUtil.compressToSize(bitmapFutureTarget.get(), isMiniProgram ? MAX_SIZE_MINI_PROGRAM : MAX_SIZE_LINK));
                } catch (InterruptedException e) {
                    try {
                        // For every share type this fallback looks up the bundled default icon
                        // asset.
                        Bitmap bitmap = BitmapFactory.decodeStream(appContext.getAssets().open(defIconPath));
                        callback.onResult(ShareImageUtil.compressToSize(bitmap, isMiniProgram ? MAX_SIZE_MINI_PROGRAM : MAX_SIZE_LINK));
                    } catch (IOException e1) {
                        // Reaching here means neither the image nor the default icon was
                        // available, and the callback is never invoked.
                        e1.printStackTrace();
                    }

                    e.printStackTrace();
                } catch (ExecutionException e) {
                    // Same fallback as the interrupted case, reached when Glide fails to load or
                    // decode imgUrl.
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(appContext.getAssets().open(defIconPath));
                        callback.onResult(ShareImageUtil.compressToSize(bitmap, isMiniProgram ? MAX_SIZE_MINI_PROGRAM : MAX_SIZE_LINK));
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Single slot set by setTrackCallback. While it is null, trackClick and trackTrigger only log
     * and never call onTrackInterface.
     */
    private OnTrackCallback trackCallback;

    /** 设置数据上报回调 */
    public void setTrackCallback(OnTrackCallback trackCallback) {
        // Replaces any earlier callback; passing null turns tracking off.
        this.trackCallback = trackCallback;
    }

    /***
     * 统计接口
     */
    public void trackClick(Activity activity, String click_id, String trigger_id, String tag_id, String attr_id_list, String param, OnTrackInterface onTrackInterface) {
        // Passes the activity and ids unchanged to the callback, which decides what to report and
        // whether to call back onTrackInterface.
        DebugLog.error(TAG,"trackClick: " + click_id + ", " + trigger_id + ", " + tag_id + ", " + attr_id_list + ", " + param);
        if (trackCallback != null) {
            trackCallback.onTrackClick(activity, click_id, trigger_id, tag_id, attr_id_list, param, onTrackInterface);
        }
    }

    /***
     * 统计接口
     */
    public void trackTrigger(Activity activity, String click_id, String trigger_id, String tag_id, String attr_id_list, String param, OnTrackInterface onTrackInterface) {
        DebugLog.error(TAG, "trackTrigger: " + click_id + ", " + trigger_id + ", " + tag_id + ", " + attr_id_list + ", " + param);
        if (trackCallback != null) {
            trackCallback.onTrackTrigger(activity, click_id, trigger_id, tag_id, attr_id_list, param, onTrackInterface);
        }
    }

    /**
     * 数据上传回调
     */
    public interface OnTrackCallback {
        /**
         * 数据上传回调处理
         */
        void onTrackClick(Activity activity, String click_id, String trigger_id, String tag_id, String attr_id_list, String param, OnTrackInterface onTrackInterface);

        void onTrackTrigger(Activity activity, String click_id, String trigger_id, String tag_id, String attr_id_list, String param, OnTrackInterface onTrackInterface);
    }

    /**
     * Outcome hooks for one tracking request. ShareTracker calls onTrackContinue from its
     * request's success callback and onTrackFailed from its failure callback.
     */
    public interface OnTrackInterface {
        /**
         * 数据上传回调处理
         */
        void onTrackContinue();
        void onTrackFailed();
    }

    /**
     * Must be called with a live activity on the main thread, since it builds and shows a dialog.
     * The dialog cannot be cancelled by back or outside taps, so it is dismissed through its one
     * button, which closes it as AlertDialog buttons do. On dismiss, the given result is reported
     * to ShareManager and the activity finishes.
     */
    public void showTrackFailedDialog2(final Activity activity, final ShareChannel shareChannel, final ShareResult shareResult) {
        DebugLog.error(TAG, "showTrackFailedDialog()");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.lib_share_share_track_failed_notice))
                .setPositiveButton(activity.getString(R.string.lib_share_share_track_know), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The button's listener only records the click for analytics; reporting
                        // the result happens in the dismiss listener.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ShareManager.getInstance().onShareResult(shareChannel, shareResult);
                activity.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
