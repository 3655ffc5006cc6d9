/*
 * Full-screen dialog that shares through WeChat either a decoded base64 image or a web page,
 * depending on shareType. It is built with create and chained setters, and shareType must be set
 * before the first show, because onCreate switches on it. Types "1" and "4" show friend and circle
 * buttons. Types "2" and "3" hide the buttons and share at once. Each WeChat result is posted on
 * EventBus as a WX_SHARE_URL bridge message. A RETURN_FROM_WX event dismisses the dialog.
 * Registration with EventBus and WXShare follows window attach and detach.
 */
package com.cyvonex.nezha.course;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.utils.BusEvent;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.utils.share.OnResponseListener;
import com.cyvonex.nezha.utils.share.WXShare;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareImageDialog extends Dialog implements View.OnClickListener {

    /**
     * "1" shares the image after a button tap and "4" shares the URL. "2" and "3" share the image
     * immediately with code 1 and code 2, the same codes the friend and circle buttons pass.
     */
    public static final String SHARETYPE_ALL = "1";
    public static final String SHARETYPE_ALL_URL = "4";
    public static final String SHARETYPE_WXFRIDE = "2";
    public static final String SHARETYPE_FRIDECIRCLE = "3";
    private Context context;
    private WXShare wxShare;
    private String imageBase64;
    /**
     * Computed once in initWxShare during onCreate and read afterwards by the share paths.
     */
    private boolean wxInstalled;
    private String shareType;
    private String shareTitle;
    private String shareDesc;
    private String shareThumb;
    private String shareUrl;

    /**
     * Both constructors are private, so instances come only from create.
     */
    private ShareImageDialog(@NonNull Context context) {
        this(context, 0);
    }

    private ShareImageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public static ShareImageDialog create(Activity activity) {
        ShareImageDialog shareImageDialog = new ShareImageDialog(activity);
        return shareImageDialog;
    }

    public ShareImageDialog setShareType(String shareType) {
        this.shareType = shareType;
        return this;
    }

    public ShareImageDialog setShareContent(String url, String title, String desc, String thumb) {
        this.shareTitle = title;
        this.shareDesc = desc;
        this.shareThumb = thumb;
        this.shareUrl = url;
        return this;
    }

    public ShareImageDialog setImageBase64(String base64) {
        this.imageBase64 = base64;
        return this;
    }

    /**
     * Runs on the main thread for every posted BusEvent, but dismisses only for RETURN_FROM_WX.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dismissDialog(BusEvent event) {
        LogUtils.logDebug("ShareImageDialog", "-----分享------ShareImageDialog----" + event.type);
        if (event != null && event.type == BusEvent.Type.RETURN_FROM_WX) {
            this.dismiss();
        }
    }

    /**
     * Undoes the registrations made in initWxShare and onAttachedToWindow, so a closed dialog no
     * longer receives WeChat or bus events.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.logDebug("---分享---onDetachedFromWindow");
        if (wxShare != null)
            wxShare.unregister();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids the exception EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogUtils.logDebug("---分享---onAttachedToWindow");
    }

    @Override
    public void show() {
        LogUtils.logDebug("---分享---show");
        // With a null context the dialog is not shown, and only a toast appears.
        if (context != null)
            super.show();
        else
            ToastUtils.show("分享失败请重试");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content is set, which initShareView does
        // next.
        this.getWindow().requestFeature(1);
        // initWxShare runs before initShareView because types "2" and "3" share right away and
        // need wxShare and wxInstalled.
        initWxShare();
        initShareView();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setLayout(-1, -1);
    }

    private void initShareView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_layout, null);
        LogUtils.logDebug("JsCallNative-->--------mk-------share------" + shareType);
        // A shareType outside the four constants matches no case, so no content view is set.
        switch (shareType) {
            case SHARETYPE_ALL:
            case SHARETYPE_ALL_URL:
                contentView.findViewById(R.id.layout_friend).setOnClickListener(this);
                contentView.findViewById(R.id.layout_circle).setOnClickListener(this);
                contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
                contentView.findViewById(R.id.layout_dialog_bg).setOnClickListener(this);
                setContentView(contentView);
                break;
            case SHARETYPE_FRIDECIRCLE:
                // The button bar is hidden because this type shares immediately, without a choice.
                contentView.findViewById(R.id.layout_share_bottom).setVisibility(View.GONE);
                setContentView(contentView);
                if (wxInstalled)
                    shareBitmap(2, decodeBase64Bitmap(imageBase64));
                else
                    ToastUtils.show("请先安装微信");
                break;
            case SHARETYPE_WXFRIDE:
                contentView.findViewById(R.id.layout_share_bottom).setVisibility(View.GONE);
                setContentView(contentView);
                if (wxInstalled)
                    shareBitmap(1, decodeBase64Bitmap(imageBase64));
                else
                    ToastUtils.show("请先安装微信");
                break;
        }

    }

    /**
     * Only the title is checked. An empty title shows a toast and dismisses without calling
     * WeChat.
     */
    private void shareByUrl(final int type, final String shareUrl, final String shareTitle, final String shareDesc, final String shareThumb) {
        if (!TextUtils.isEmpty(shareTitle)) {
            wxShare.shareWebPage(type, shareUrl, shareTitle, shareDesc, shareThumb);
        } else {
            LogUtils.logDebug("---分享---bitmap=null");
            ToastUtils.show("数据异常");
            dismiss();
        }
    }

    private void initWxShare() {
        wxShare = new WXShare(getContext());
        wxShare.register();
        wxInstalled = WXShare.isWxInstalled(getContext());

        // All three outcomes post a BridgeMessage with code 200. success is true only in
        // onSuccess. The dialog is dismissed here only if building the JSON fails.
        wxShare.setResponseListener(new OnResponseListener() {
            @Override
            public void onSuccess() {
                LogUtils.logDebug("---分享---分享成功");
                ToastUtils.show("分享成功");
                JSONObject data = new JSONObject();
                try {
                    LogUtils.logDebug("------mk--------callSendWxCallback-----post----showToast---true");
                    data.put("success", true);
                    BridgeMessage message = new BridgeMessage(200, data);
                    EventBus.getDefault().post(new BusEvent(BusEvent.Type.WX_SHARE_URL, "", message));
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismiss();
                }
            }

            @Override
            public void onCancel() {
                LogUtils.logDebug("---分享---分享取消");
                ToastUtils.show("取消分享");
                JSONObject data = new JSONObject();
                try {
                    LogUtils.logDebug("------mk--------callSendWxCallback-----post----showToast---false");
                    data.put("success", false);
                    BridgeMessage message = new BridgeMessage(200, data);
                    EventBus.getDefault().post(new BusEvent(BusEvent.Type.WX_SHARE_URL, "", message));
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismiss();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtils.logDebug("---分享---分享失败---" + errorMsg);
                ToastUtils.show("分享失败");
                JSONObject data = new JSONObject();
                try {
                    LogUtils.logDebug("------mk--------callSendWxCallback-----post----showToast---false");
                    data.put("success", false);
                    BridgeMessage message = new BridgeMessage(200, data);
                    EventBus.getDefault().post(new BusEvent(BusEvent.Type.WX_SHARE_URL, "", message));
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismiss();
                }
            }

        });
    }

    /**
     * base64转bitmap
     *
     * @param base64
     * @return bitmap
     */
    public Bitmap decodeBase64Bitmap(String base64) {
        // Any exception from decoding, such as malformed base64, is caught, and null is returned.
        // BitmapFactory also yields null for bytes that are not an image.
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The friend and circle buttons act only for types "1" and "4", the only types whose
        // buttons are wired. Tapping the background or cancel just dismisses.
        switch (v.getId()) {
            case R.id.layout_friend:
                if (wxInstalled) {
                    if (shareType.equals(SHARETYPE_ALL)) {
                        shareBitmap(1, decodeBase64Bitmap(imageBase64));
                    } else if (shareType.equals(SHARETYPE_ALL_URL)) {
                        shareByUrl(1, shareUrl, shareTitle, shareDesc, shareThumb);
                    }
                } else {
                    ToastUtils.show("请先安装微信");
                }
                break;
            case R.id.layout_circle:
                if (wxInstalled) {
                    if (shareType.equals(SHARETYPE_ALL)) {
                        shareBitmap(2, decodeBase64Bitmap(imageBase64));
                    } else if (shareType.equals(SHARETYPE_ALL_URL)) {
                        shareByUrl(2, shareUrl, shareTitle, shareDesc, shareThumb);
                    }
                } else
                    ToastUtils.show("请先安装微信");
                break;
            case R.id.layout_dialog_bg:
                dismiss();
                break;

            case R.id.tv_cancel:
                dismiss();
                break;
        }
        // Every click is reported to the analytics helper after it is handled, whatever branch
        // ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * A null bitmap shows a toast and dismisses. Exceptions thrown by shareImage are caught and
     * only printed.
     */
    private void shareBitmap(int type, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                wxShare.shareImage(type, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.logDebug("---分享---bitmap=null");
            ToastUtils.show("数据异常");
            dismiss();
        }
    }
}
