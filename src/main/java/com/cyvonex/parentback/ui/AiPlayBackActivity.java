/*
 * Hosts a playback web page in a PBWebView and keeps the native screen in step with it, loading
 * the page only after an Android 6.0+ check and a permission request succeed. Network state is
 * checked on page finish, resume, connectivity changes, retry and the first h5 heartbeat. Mobile
 * data without consent shows a continue dialog, and no connection shows an error dialog after 3
 * seconds if still offline. Each heartbeat hides the back button and restarts a 10-second timer
 * that shows it again. EventBus delivers JS data, foreground state, heartbeats and analytics
 * events, and the package's small listener and task classes call back into its package-private
 * methods.
 */
package com.cyvonex.parentback.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Priority;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.aiplayback.hybird.config.PBLoadListener;
import com.cyvonex.aiplayback.hybird.data.ApplicationCode;
import com.cyvonex.aiplayback.hybird.view.PBWebView;
import com.cyvonex.aiplayback.ui.bean.Heartbeat;
import com.cyvonex.aiplayback.ui.bean.Ipadcommon;
import com.cyvonex.aiplayback.ui.bean.PlayBack;
import com.cyvonex.aiplayback.ui.bean.PlayBackData;
import com.cyvonex.aiplayback.ui.bean.PlayBackJsType;
import com.cyvonex.aiplayback.ui.presenter.PlaybackPresenter;
import com.cyvonex.aiplayback.webmedia.bean.PBBackground;
import com.cyvonex.aiplayback.webmedia.fragment.PBH5MediaView;
import com.cyvonex.aiplayback.widget.bean.SensorBean;
import com.cyvonex.aiplayback.widget.utils.DecodeUtil;
import com.cyvonex.aiplayback.widget.utils.NetChangeUtils;
import com.cyvonex.aiplayback.widget.utils.NetStatusUtils;
import com.cyvonex.aiplayback.widget.utils.PBLog;
import com.cyvonex.app.framework.activity.BaseAppCompatActivity;
import com.cyvonex.app.sensor.pagetrack.PageTriggerEvent;
import com.cyvonex.app.uicomponents.view.CommonDialog;
import com.cyvonex.app.utils.ui.DialogHelper;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.parentback.R;
import com.cyvonex.parentback.utils.ReplayPermissionConfig;
import com.cyvonex.parentback.utils.ReplayPermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/playback/root")
public class AiPlayBackActivity extends BaseAppCompatActivity implements View.OnClickListener, PBLoadListener {

    private static final String TAG = "AiPlayBackActivity";

    public PBWebView webView;
    public ImageView backImage;
    public ImageView bgImage;
    /**
     * Decoded in place by initViews before it is loaded.
     */
    @Autowired(name = "url")
    public String url;

    /**
     * Uses the Looper of the constructing thread, the main thread for an activity, so both delayed
     * tasks run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Created once and reused, so cancelHeartTimer removes the same instance that resetHeart
     * posted.
     */
    private Runnable showBackButtonTask;
    /**
     * Created once and reused, so a reschedule removes the pending instance before posting it
     * again.
     */
    private Runnable showNetworkDialogTask;
    /**
     * Created on the first resume; its receiver is registered in every onResume and unregistered
     * in onPause.
     */
    private NetChangeUtils netChangeUtils;
    private PlaybackPresenter presenter;

    /**
     * Cleared by the first heartbeat whose desc contains h5, so that heartbeat triggers exactly
     * one extra network check.
     */
    private boolean awaitingH5Heartbeat = true;
    /**
     * Kept so showMobileDataDialog does not open a second copy while one is showing.
     */
    private CommonDialog mobileDialog;
    /**
     * Checked by scheduleNetworkDialog so no new countdown starts while the error dialog is up.
     */
    private CommonDialog networkDialog;
    private PBH5MediaView mediaView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_playback);
        initViews();
    }

    @SensorsDataInstrumented
    @Override public void onClick(View view) {
        // Only the back image finishes the activity; every click still reaches the tracking call.
        if (view.getId() == R.id.playback_back_img) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override public void onPageFinished() {
        // Also starts the heartbeat timer, so the back button stays hidden for 10 seconds after
        // the page loads.
        checkNetwork();
        resetHeart(new Heartbeat("onPageFinished"));
    }

    @Override public void webError(String error) {
        PBLog.e(TAG, "webError:" + error);
    }

    /**
     * Order matters: url is decoded before checkPermission, whose success callback loads it, and
     * the presenter exists before the media view is bound to its class callback.
     */
    public void initViews() {
        // Runs before url is read below; url is not assigned anywhere else in this class before it
        // is decoded.
        RouterManager.getInstance().inject(this);
        // Registered for the whole life of the activity, paused included, and unregistered only in
        // onDestroy.
        EventBus.getDefault().register(this);
        HyperEngine.registerModule(PlayBack.class);
        HyperEngine.registerModule(Ipadcommon.class);

        backImage = findViewById(R.id.playback_back_img);
        webView = findViewById(R.id.stuhybird_hyperView);
        bgImage = findViewById(R.id.view_hy_bg);
        mediaView = findViewById(R.id.fragment_wrapper_video);
        presenter = new PlaybackPresenter(this, webView);
        mediaView.setType(1, presenter.getClassCallback(), webView);

        url = DecodeUtil.decode(url);
        webView.setting(this, this);
        checkPermission();
        backImage.setOnClickListener(this);

        String userAgentString = webView.getSettings().getUserAgentString();
        // Appends the permission tag to the user agent the web view already has.
        webView.getSettings().setUserAgentString(userAgentString + ReplayPermissionConfig.permissionTag);
        PBLog.d(TAG, "ua:" + webView.getSettings().getUserAgentString());
    }

    @Override protected void onResume() {
        super.onResume();
        // Received by applicationCode in this class, which forwards state 1 to the page.
        EventBus.getDefault().post(new ApplicationCode(1));
        checkNetwork();
        // Registered again on each resume because onPause unregisters it.
        registerNetReceiver();
        // Restarts the 10-second back-button timer that onPause cancelled.
        resetHeart(new Heartbeat("onResume"));
    }

    @Override protected void onPause() {
        super.onPause();
        // Forwarded to the page as state 2 by applicationCode.
        EventBus.getDefault().post(new ApplicationCode(2));
        if (netChangeUtils != null) netChangeUtils.unregisterReceiver();
        // Stops the pending back-button task so it does not fire while paused.
        cancelHeartTimer();
    }

    /**
     * Mobile data without consent prompts at once, while no network only schedules the error
     * dialog, which checks again before showing.
     */
    final void checkNetwork() {
        if (NetStatusUtils.isNetWorkAvailable(this)) {
            if (NetStatusUtils.isMobileNet(this) && !NetStatusUtils.isAllowMobile) {
                showMobileDataDialog();
            }
        } else {
            scheduleNetworkDialog();
        }

        int netType = NetStatusUtils.getNetType(this);
        // Only types 1 and 2 are sent from here; the error dialog path sends whatever type it
        // reads.
        if (netType == 1 || netType == 2) {
            sendNetStatus(netType);
        }
    }

    private void sendNetStatus(int netType) {
        try {
            JSONObject json = new JSONObject();
            // For type 2 with mobile data allowed, the payload is {"status":2,"allowMobile":1}.
            json.put("status", netType);
            json.put("allowMobile", NetStatusUtils.isAllowMobile ? 1 : 0);
            webView.invokeJsMethod("system", "netStatus", json, NetStatusCallback.INSTANCE);
            PBLog.e(TAG, "netStatus:" + json.toString());
        } catch (Exception e) {
            PBLog.e(TAG, "error applicationCode:" + e.toString());
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initViews.
        EventBus.getDefault().unregister(this);
        cancelHeartTimer();
        mediaView.onDestroy();
    }

    @Override protected void onStart() {
        super.onStart();
    }

    /**
     * Below Android 6.0, shows a blocking dialog that finishes on confirm or on dismissal.
     * Otherwise asks ReplayPermissionHelper, which loads url on success and finishes on failure or
     * when the user is sent to settings.
     */
    public void checkPermission() {
        if (isBelowAndroid6()) {
            Dialog dialog = DialogHelper.createDialog(this,
                    "提示", "该功能仅支持Android 6.0及以上系统使用~",
                    "确定", new DismissAndFinishListener(this),
                    null, null,
                    new FinishOnDismissListener(this));
            dialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch can close it, so only the button ends the screen.
            dialog.setCancelable(false);
            // Shows the dialog only while the activity is still alive.
            if (!isDestroyed() && !isFinishing()) {
                dialog.show();
            }
            // Skips the permission request entirely on old systems.
            return;
        }
        ReplayPermissionHelper permissionHelper = new ReplayPermissionHelper(
                AiPlayBackActivity.this, new ReplayPermissionHelper.Listener() {
            @Override public void onFailed() {
                PBLog.d("ReplayVideoControl", "permission failed");
                finish();
            }

            @Override public void onSuccess() {
                PBLog.d("ReplayVideoControl", "permission success url:" + url);
                SensorBean data = new SensorBean();
                data.content = "url:" + url;
                // Called directly rather than through EventBus, to record the url being loaded.
                sensor(data);
                webView.load(url);
            }

            @Override public void onToSetting() {
                PBLog.d("ReplayVideoControl", "onToSetting");
                finish();
            }
        });
        permissionHelper.requestPermission();
    }

    /**
     * Dismissing also fires FinishOnDismissListener, which reaches finish a second time through
     * onExitDismiss.
     */
    final void onExitClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    final void onExitDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * True for SDK_INT below 23, which is Android 6.0.
     */
    private boolean isBelowAndroid6() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /** 网络错误弹窗逻辑 start **/
    private void scheduleNetworkDialog() {
        // Old systems already get the blocking version dialog instead.
        if (isBelowAndroid6()) return;

        if (networkDialog != null && networkDialog.isShowing()) return;

        // Removing first means repeated offline checks restart a single 3-second countdown instead
        // of queueing several.
        handler.removeCallbacks(showNetworkDialogTask);
        if (showNetworkDialogTask == null) {
            showNetworkDialogTask = new ShowNetworkDialogTask(this);
        }
        handler.postDelayed(showNetworkDialogTask, 3000L);
    }

    final void showNetworkErrorDialog() {
        // Checked again when the delayed task fires, so a connection restored within 3 seconds
        // shows nothing.
        if (!NetStatusUtils.isNetWorkAvailable(this)) {
            // A new dialog is built each time; retry checks the network again, and cancel only
            // dismisses.
            networkDialog = DialogHelper.createDialog(this,
                    "提示", "当前网络不可用",
                    "重试", new RetryClickListener(this),
                    "取消", new CancelClickListener(this),
                    NoopDismissListener.INSTANCE);

            // The dialog is built even while finishing, but it is shown only while the activity is
            // alive.
            if (isDestroyed() || isFinishing()) return;
            networkDialog.show();
            // Unlike checkNetwork, this sends the type whatever its value.
            sendNetStatus(NetStatusUtils.getNetType(this));
        }
    }

    final void onRetryClick(DialogInterface dialog, int which) {
        if (!isDestroyed() && !isFinishing()) {
            // Dismissed only while alive, but the network check runs either way and reschedules
            // the dialog if still offline.
            dialog.dismiss();
        }
        checkNetwork();
    }

    /**
     * Only dismisses: the screen stays open and no retry runs. Exceptions from dismiss are
     * ignored.
     */
    final void onCancelDismissClick(DialogInterface dialog, int which) {
        try {
            if (!isDestroyed() && !isFinishing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    // Dialog dismissals and JS call results that need no handling
    static void onNetworkDialogDismiss(DialogInterface dialog) {
    }

    /**
     * Result sink for NetStatusCallback.
     */
    static void onNetStatusResult(JSONObject result) {
    }

    /**
     * Dismiss sink for MobileDialogDismissListener.
     */
    static void onMobileDialogDismiss(DialogInterface dialog) {
    }

    /**
     * Result sink for NoopJsCallback.
     */
    static void onAppStateResult(JSONObject result) {
    }

    /** 网络错误弹窗逻辑 end**/

    /** 流量播放弹窗逻辑 start**/
    private void showMobileDataDialog() {
        if (isBelowAndroid6()) return;

        // Creates no dialog while one is showing; a dismissed one is replaced by a new one.
        if (mobileDialog != null && mobileDialog.isShowing()) return;
        // Continue sets the shared allow-mobile flag; cancel closes the activity.
        mobileDialog = DialogHelper.createDialog(this,
                "提示", "您当前正在使用流量,是否继续播放?",
                "继续", new AllowMobileClickListener(this),
                "取消", new FinishClickListener(this),
                MobileDialogDismissListener.INSTANCE);

        if (isDestroyed() || isFinishing()) return;
        mobileDialog.show();
    }

    final void onContinuePlayClick(DialogInterface dialog, int which) {
        if (!isDestroyed() && !isFinishing()) {
            dialog.dismiss();
        }
        // Static flag, so later checks skip the prompt and report allowMobile as 1.
        NetStatusUtils.isAllowMobile = true;
    }

    final void onCancelFinishClick(DialogInterface dialog, int which) {
        try {
            // When already finishing or destroyed, nothing happens; exceptions are ignored.
            if (!isDestroyed() && !isFinishing()) {
                dialog.dismiss();
                finish();
            }
        } catch (Exception ignored) {
        }
    }
    /** 流量播放弹窗逻辑 end**/

    private void registerNetReceiver() {
        // Created once with a NetChangeHandler, which runs checkNetwork again on each change.
        if (netChangeUtils == null) {
            netChangeUtils = new NetChangeUtils(this, new NetChangeHandler(this));
        }
        netChangeUtils.registerReceiver();
    }

    /**
     * Delivered on the main thread; every event reaches the presenter, and config events also
     * restyle the background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backVideoData(PlayBackData data) {  //接收js数据
        if (presenter != null) presenter.receiveJsData(data);
        if (data.type == PlayBackJsType.config) {
            applyBackground(data);
        }
    }

    /**
     * Uses the first case that applies: an image with a non-empty resUrl, then a solid colour,
     * then a gradient. Parse or setup failures fall back to the bg_h5_common drawable. Nothing
     * changes when background is null.
     */
    private void applyBackground(PlayBackData data) {
        if (data.background != null) {
            try {
                if (bgImage == null) return;
                PBBackground.Image image = data.background.image;
                if (image != null && !TextUtils.isEmpty(image.resUrl)) {
                    // fillMode 1 gives FIT_XY and 2 gives CENTER_CROP; any other value, such as 0,
                    // gives FIT_CENTER.
                    switch (image.fillMode) {
                        case 1:
                            bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
                            break;
                        case 2:
                            bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            break;
                        default:
                            bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                    com.bumptech.glide.Glide.with(this).load(image.resUrl).priority(Priority.IMMEDIATE).into(bgImage);
                } else if (data.background.getBgColor() != null) { // 纯色
                    try {
                        // Clears a previously loaded image so the colour is not hidden behind it.
                        bgImage.setImageResource(0);
                        bgImage.setBackgroundColor(Color.parseColor(data.background.getBgColor()));
                    } catch (Exception e) {
                        bgImage.setBackgroundResource(R.drawable.bg_h5_common);
                    }
                } else if (data.background.getGradualColor() != null) { // 渐变色
                    List<String> grills = data.background.getGradualColor();
                    // One int per colour string, so a list of two strings gives a two-stop
                    // gradient.
                    int[] color = new int[grills.size()];
                    try {
                        for (int i = 0; i < grills.size(); i++) {
                            color[i] = Color.parseColor(grills.get(i));
                        }
                    } catch (Exception e) {
                        bgImage.setBackgroundResource(R.drawable.bg_h5_common);
                        return;
                    }
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    gradientDrawable.setColors(color);
                    gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                    gradientDrawable.setSize(50, 50);
                    bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    bgImage.setBackground(gradientDrawable);
                }
            } catch (Exception e) {
                bgImage.setBackgroundResource(R.drawable.bg_h5_common);
                PBLog.e(TAG, "设置背景出错：" + e.toString());
            }
        }
    }

    /**
     * Posted from onResume with 1 and from onPause with 2. The payload is built by string
     * concatenation, so code 1 sends {"state":1}.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void applicationCode(ApplicationCode event) {//通知js app处于前后台状态  ps:1前台  2后台
        try {
            webView.invokeJsMethod("system", "applicationState",
                    new JSONObject("{\"state\":" + event.code + "}"),
                    NoopJsCallback.INSTANCE);
            PBLog.d(TAG, "发送前后台信息:" + event.code);
        } catch (Exception e) {
            PBLog.e(TAG, "error applicationCode:" + e.toString());
        }
    }

    /**
     * Each heartbeat, whether from EventBus or from onPageFinished and onResume, hides the back
     * button and restarts a 10-second timer. With the last heartbeat at 0 s, the button reappears
     * at 10 s unless another heartbeat arrives first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resetHeart(Heartbeat heartbeat) {
        PBLog.d(TAG, "收到心跳信息" + heartbeat.desc);

        if (heartbeat.desc != null
                && heartbeat.desc.contains("h5")
                && awaitingH5Heartbeat) {
            checkNetwork();
            awaitingH5Heartbeat = false;
        }

        backImage.setVisibility(View.INVISIBLE);
        // Removes the pending task, so only one countdown exists at a time.
        cancelHeartTimer();

        if (showBackButtonTask == null) {
            showBackButtonTask = new ShowBackButtonTask(this);
        }
        handler.postDelayed(showBackButtonTask, 10000L);
    }

    /**
     * Run by ShowBackButtonTask when the heartbeat countdown expires.
     */
    final void showBackButton() {
        backImage.setVisibility(View.VISIBLE);
    }

    /**
     * Also called directly from the permission success path. The map's toString comes first, then
     * content, so a bean with only content "url:x" tracks "url:x".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sensor(SensorBean bean) {
        StringBuilder builder = new StringBuilder();
        if (bean.map != null) {
            builder.append(bean.map.toString());
        }
        if (bean.content != null) {
            builder.append(bean.content);
        }

        PageTriggerEvent.Builder.create("parent_playback_info")
                .put("content", builder.toString())
                .build()
                .track(this);
    }

    private void cancelHeartTimer() {
        handler.removeCallbacks(showBackButtonTask);
    }
}
