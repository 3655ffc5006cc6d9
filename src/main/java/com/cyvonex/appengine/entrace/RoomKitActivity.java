/*
 * Abstract classroom activity that logs each lifecycle step through sensorData. It signals
 * backgrounding and foregrounding by posting ApplicationCode events on the default EventBus. The
 * back button, the back key and pageBack all lead to noNetExitRoom. When isH5HandleBack is set,
 * the back key goes to the web side through entranceService instead. A direct exit asks
 * entranceService to run inner_exitRoom and only finishes inside its callback. coverUaserAgent
 * builds the engine's user agent from device, package and product-tag data.
 */
package com.cyvonex.appengine.entrace;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.appengine.entrace.bean.ApplicationCode;
import com.cyvonex.appengine.module_controller.bean.AEAccount;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.study.utils.SharePreUtil;
import com.cyvonex.libs.hyper.HyperEngine;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public abstract class RoomKitActivity extends RoomkitBaseWebActivity {

    LinearLayout cmd_text;
    LinearLayout cmd_text_h5_na;
    public String Tag = "AiCourse-Living:";
    /**
     * Sent in the user agent as the appengine value and stored under "object_version" by
     * coverUaserAgent.
     */
    public String version = "1.0.1.8";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // ADJUST_NOTHING keeps the window from resizing or panning when the soft keyboard shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        Intent intent = getIntent();
        String url = intent.getStringExtra("router");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void business() {
        super.business();
    }

    @Override
    public void clickEvent(@NotNull View v) {
        // Only this view id is handled; it logs the click and takes the non-network exit path,
        // which calls exitRoomAlert.
        if (v.getId() == R.id.btn_sthybird_back) {
            Map map = new HashMap<String, String>();
            map.put("state_msg", "点击心跳异常按钮：");
            sensorData("超级课堂日志", map);
            noNetExitRoom(false, null);
        }
    }

    @NotNull
    @Override
    public RelativeLayout getRootView() {
        return findViewById(R.id.rl_test);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Map map = new HashMap<String, String>();
        map.put("state_msg", "执行操作Destory");
        sensorData("超级课堂日志", map);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Map map = new HashMap<String, String>();
        map.put("state_msg", "执行操作stop，发送给h5（applicationState 4）" + SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-onlineClassId", ""));
        sensorData("超级课堂日志", map);
        Vklogger.e("教室执行操作stop");
        // Posted on every stop; a failure to post is swallowed so the closing log still goes out.
        try {

            EventBus.getDefault().post(new ApplicationCode(4));
        } catch (Exception e) {

        }
        Map map1 = new HashMap<String, String>();
        map1.put("state_msg", "退后台：");
        sensorData("超级课堂日志", map1);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Map map = new HashMap<String, String>();
        map.put("state_msg", "执行操作Pause 发送给h5（applicationState 2）");
        sensorData("超级课堂日志", map);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map map = new HashMap<String, String>();
        map.put("state_msg", "执行操作Resume 发送给h5（applicationState 1）");
        sensorData("超级课堂日志", map);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Map map = new HashMap<String, String>();
        map.put("state_msg", "执行操作start 发送给h5（applicationState 3）" + SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-onlineClassId", ""));
        sensorData("超级课堂日志", map);
        Vklogger.e("教室执行操作start");
        // The foreground event is posted only when isPause is true, whereas onStop posts its event
        // unconditionally.
        if (isPause) {
            try {
                EventBus.getDefault().post(new ApplicationCode(3));
            } catch (Exception e) {

            }
        }
        Map map1 = new HashMap<String, String>();
        map1.put("state_msg", "恢复前台：");
        sensorData("超级课堂日志", map1);
    }

    @Override
    public void handleView() {
        super.handleView();
    }

    /**
     * 重写返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reads the key code from the event rather than from the keyCode argument. Back is always
        // consumed: returning true keeps the default back handling from running, even when the
        // callback to the web side throws. Other keys return false without calling
        // super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isH5HandleBack) {
                try {
                    entranceService.serviceCallback("AERoomKit", "onKeyDown", new JSONObject(), new AENativeCallback());
                } catch (Exception ex) {

                }
            } else {
                noNetExitRoom(false, null);
            }
            return true;
        } else {
            return false;
        }


    }


    @Override
    public void pageBack() {
        noNetExitRoom(false, null);
    }

    /**
     * isNoNet chooses between exiting straight away via noNetExitRoomHandle and calling
     * exitRoomAlert; router is used only on the first path.
     */
    @Override
    public void noNetExitRoom(boolean isNoNet, String router) {
        if (isNoNet) {
            noNetExitRoomHandle(router);
        } else {
            exitRoomAlert();
        }
    }


    @Override
    public void noNetExitRoomHandle(final String router) {
        Map map = new HashMap<String, String>();
        map.put("state_msg", "RoomkitActivity_start exitroom：");
        sensorData("超级课堂日志", map);
        // The dialog stays up until entranceService answers inner_exitRoom. finish happens only
        // inside that callback, so without an answer the activity stays open.
        showdialog();
        Map<String, Object> extra = new HashMap<>();
        extra.put("data", "nativeExit");
        entranceService.innerInvokeServiceWithMethod("inner_exitRoom", extra, new AEInnerCallback() {
            @Override
            public void executeCallback(Map<String, String> map) {
                super.executeCallback(map);
                hideProgress();
                // Nulling these before finish stops EngineRoomKitActivity.onDestroy from opening
                // its two routes after this exit.
                huaweiDpRouter = null;
                huaweifromType = null;
                // A non-null router is opened before finishing; a null router just closes the
                // room.
                if (router != null) {
                    RouterManager.getInstance().buildPostcard(router).navigation(ApplicationHelper.getAppContext());
                }
                finish();
            }
        });
    }

    @Override
    public void initVideo() {

    }

    public void coverUaserAgent() {
        String channel = "";
        String  appversion   = "1.0.0";
        try {
            // Keeps the product tag after its first hyphen, so "abc-xyz" gives "xyz"; with no
            // hyphen, indexOf is -1 and the whole tag is kept. Any exception here leaves channel
            // empty and appversion "1.0.0". A failure on this line also skips the package lookup.
            channel = AEAccount.productTag.substring(AEAccount.productTag.indexOf("-") + 1);
            PackageInfo packageInfo = ApplicationHelper.getAppContext().getPackageManager().getPackageInfo(ApplicationHelper.getAppContext().getPackageName(), 0);
           appversion = packageInfo.versionName;
        } catch (Exception ex) {

        }
        String fromType = "";
        // The deviceware segment is added only for a non-empty roomFromType.
        if (roomFromType != null && roomFromType.length() > 0) {
            fromType = " deviceware/" + roomFromType;
        }

        HyperEngine.setUserAgent(" devicemodel/" + Build.BRAND + "," + android.os.Build.MODEL + " osversion/" + Build.VERSION.RELEASE + " osversionCode/" + Build.VERSION.SDK_INT + " vkhybrid/" + "0.0.2 " + AEAccount.productTag + "/" + appversion + " appengine/" + version + fromType + " --" + channel);
        SharePreUtil.saveStringData(this, "object_version", version);
    }


}
