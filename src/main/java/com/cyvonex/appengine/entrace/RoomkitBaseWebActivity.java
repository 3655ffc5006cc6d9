/*
 * Sets up a classroom screen in a fixed order. Fresco is initialised before the base onCreate.
 * business then stores the room url in preferences, builds the AEWebBridge over getRootView,
 * creates entranceService and lets the subclass register services and video. The page is loaded
 * and the heartbeat started only after camera and microphone are granted. The back button's
 * visibility is the shared state: addBackButtonForWebView, page errors, error() and the heartbeat
 * timer all set it through showBackView. App-state events from EventBus go back to the page
 * through entranceService.
 */
package com.cyvonex.appengine.entrace;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvonex.appengine.entrace.bean.ApplicationCode;
import com.cyvonex.appengine.entrace.bean.CommonDialogData;
import com.cyvonex.appengine.entrace.permisson.VkPermissonRequest;
import com.cyvonex.appengine.entrace.utils.CommonDialogUtils;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.bridge.AEWebBridge;
import com.cyvonex.appengine.module_controller.bridge.WebViewDisplay;
import com.cyvonex.appengine.module_controller.controller.AEController;
import com.cyvonex.appengine.module_controller.utils.TraceHelperUtil;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.study.baseelement.BaseActivity;
import com.cyvonex.study.baseelement.IView;
import com.cyvonex.study.utils.SharePreUtil;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.study.utils.permisson.Action;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Base of the classroom screen: asks for camera and microphone, hosts the room page in an
 * AEWebBridge, lets the subclass register the engine services, and answers the page's entrance
 * calls (heartbeat, routes, quit, back key) through the entrance service.
 */
public abstract class RoomkitBaseWebActivity extends BaseActivity implements IView {

    /**
     * Without a page heartbeat for this long, the back button is shown so the child can leave.
     */
    static final long HEARTBEAT_TIMEOUT = 10000;

    public boolean isPause;
    public boolean isH5HandleBack;
    public String url;
    public String apptype;
    public String recodeCourse;
    public String roomFromType;
    public String huaweiDpRouter;
    public String huaweifromType;
    /**
     * Options are only ever compared with "1". For autoHideLoadingHud, addBackButtonForWebView and
     * supportHearBeat, only that exact string means on, so "0", "true" or null all mean off. With
     * the defaults here, no hud shows on page start, the back button starts off and the heartbeat
     * runs.
     */
    public String autoHideLoadingHud = "1";
    public String addBackButtonForWebView = "0";
    public String supportNativeVideo = "0";
    public String supportEvaluator;
    public String sensorsEvent;
    public String supportHearBeat = "1";
    public String isFromLogin;

    public AEController controller;
    public AEWebBridge bridge;
    public AEEntranceService entranceService;

    private CommonDialogUtils exitDialog;
    /**
     * Bound to the main looper so heartbeatLost runs on the UI thread, where it touches the back
     * view.
     */
    private final Handler heartbeatHandler = new Handler(Looper.getMainLooper());
    private final Runnable heartbeatLost = new Runnable() {
        @Override
        public void run() {
            Vklogger.e("心跳超时，显示返回按钮");
            showBackView(true);
        }
    };

    /**
     * Registers the engine services with controller; entranceService is ready by then.
     */
    public abstract void setRoomServices();

    @NotNull
    public abstract RelativeLayout getRootView();

    public abstract void pageBack();

    public abstract void noNetExitRoom(boolean isNoNet, String router);

    public abstract void noNetExitRoomHandle(String router);

    public abstract void initVideo();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The room's views include Fresco drawees, so the pipeline is set up before any layout.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext(), new ImageLoaderConfig().getImagePipelineConfig(getApplicationContext()));
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void handleView() {
        // With addBackButtonForWebView "1" the button is visible from the start and heartbeat
        // never hides it; otherwise it starts hidden until a timeout or error shows it.
        showBackView("1".equals(addBackButtonForWebView));
    }

    @Override
    public void business() {
        if (url != null) {
            // The room's class id and address, read back by the services and the page loader.
            String onlineClassId = Uri.parse(url).getQueryParameter("onlineClassId");
            // A url without the parameter stores an empty string, and "...?onlineClassId=42"
            // stores "42". A null url skips all three writes, so earlier values stay.
            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "ae-onlineClassId", onlineClassId == null ? "" : onlineClassId);
            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "ae-originUrl", url);
            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "ae-roomUrl", url);
        }
        bridge = new AEWebBridge(this, getRootView(), 0, new WebViewDisplay() {
            @Override
            public void weberror() {
                // A load error hides the progress and shows the back button, so the child is not
                // left on a blank page.
                hideProgress();
                showBackView(true);
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                // Only a value other than "1" shows progress on start; onPageFinished hides it in
                // either case.
                if (!"1".equals(autoHideLoadingHud)) {
                    showProgress();
                }
            }

            @Override
            public void onPageFinished() {
                hideProgress();
            }
        });
        // onApplicationCode sends through this service, so an event that arrives before this line
        // meets null and is only logged by that method's catch.
        entranceService = new AEEntranceService(this);
        setRoomServices();
        initVideo();
        // Nothing loads until both permissions are granted; url and supportHearBeat are read when
        // the grant arrives, not when the request starts.
        new VkPermissonRequest(this)
                .permisson(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .cancelFinish(true)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Vklogger.e("进教室权限通过，加载教室" + url);
                        bridge.loadUrl(url);
                        if ("1".equals(supportHearBeat)) {
                            // The first timeout is armed right after loadUrl, so a page that never
                            // beats gets the back button after HEARTBEAT_TIMEOUT.
                            heartbeat();
                        }
                    }
                })
                .onStart();
    }

    @NotNull
    @Override
    public ArrayList<View> returnOnClickView(@NotNull ArrayList<View> arr) {
        View back = findViewById(R.id.btn_sthybird_back);
        if (back != null) {
            arr.add(back);
        }
        return arr;
    }

    @NotNull
    @Override
    public IView getIView() {
        return this;
    }

    @Override
    public boolean dialogIsOutsideHide() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending timeout keeps heartbeatLost from calling findViewById on a
        // destroyed activity up to ten seconds later.
        heartbeatHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The page is alive: hides the back button and restarts the wait for the next beat.
     */
    public void heartbeat() {
        // Each beat cancels the pending timeout and posts a fresh one. Beats at 0 s and 4 s move
        // the deadline from 10 s to 14 s, and the button appears only after ten seconds without a
        // beat.
        heartbeatHandler.removeCallbacks(heartbeatLost);
        if (!"1".equals(addBackButtonForWebView)) {
            showBackView(false);
        }
        heartbeatHandler.postDelayed(heartbeatLost, HEARTBEAT_TIMEOUT);
    }

    private void showBackView(boolean show) {
        View back = findViewById(R.id.btn_sthybird_back);
        if (back != null) {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            back.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tells the page whether the app is in front (1, 3) or not (2, 4).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplicationCode(ApplicationCode event) {
        try {
            // The page receives {"state": code} as AERoomKit.applicationState, so code 3 becomes
            // {"state":3}. No reply is awaited, and any failure is logged and dropped.
            JSONObject state = new JSONObject();
            state.put("state", event.getCode());
            entranceService.serviceCallback("AERoomKit", "applicationState", state, new AENativeCallback());
        } catch (Exception e) {
            Vklogger.e("applicationState error:" + e);
        }
    }

    /**
     * Asks the child to confirm leaving the classroom; leaving goes through noNetExitRoomHandle.
     */
    public void exitRoomAlert() {
        // One dialog helper is kept and reused, with fresh CommonDialogData on each alert.
        if (exitDialog == null) {
            exitDialog = new CommonDialogUtils();
        }
        CommonDialogData data = new CommonDialogData();
        data.title = "提示";
        data.content = "确定退出教室吗？";
        data.left = "取消";
        data.right = "退出";
        data.canCancel = true;
        data.showClose = false;
        data.type = CommonDialogData.DialogType.SHOW_IMG;
        // Only the right button gets a listener; leftClick stays null, and leaving passes a null
        // router.
        data.rightClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetExitRoomHandle(null);
            }
        };
        exitDialog.showCommonDialog(this, data);
    }

    public void showdialog() {
        showProgress();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    @Override
    public void noNetwork() {
        // Losing the network leaves through the subclass with isNoNet true and no router.
        noNetExitRoom(true, null);
    }

    @Override
    public void error() {
        showBackView(true);
    }

    public void sensorData(String message, Map params) {
        TraceHelperUtil.sensorsTrigger("ENGINE_CLASSROOM_TAG:", message, params);
    }
}
