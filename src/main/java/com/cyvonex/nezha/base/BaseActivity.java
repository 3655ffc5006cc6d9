/*
 * Provides a base activity that subclasses extend to get shared window setup, a common layout with
 * an optional title bar, network-change forwarding, permission requests and EventBus handlers.
 * onCreate turns away devices below API 24, then styles the status bar, runs ARouter injection,
 * sets the base layout, registers the connectivity receiver, reports creation to
 * BaseActivityLifecycle and subscribes to EventBus. onDestroy undoes these registrations.
 * Subclasses call inflateContent after onCreate before touching titleBar, and permission results
 * flow from requestAllPermissions through onRequestPermissionsResult into one stored callback.
 */
package com.cyvonex.nezha.base;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.bean.MoveToBackEvent;
import com.cyvonex.nezha.push.ExtraModel;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.NetworkInfoReceiver;
import com.cyvonex.nezha.utils.DensityUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.ToastUtils;
import com.cyvonex.nezha.view.CommonTitleBar;
import com.cyvonex.nezha.view.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 基础Activity
 *
 */
public class BaseActivity extends AppCompatActivity implements CommonTitleBar.OnClickBarListener {

    /**
     * Holds the runtime subclass's simple name, not BaseActivity's, and is used as the log tag and
     * in tracking payloads.
     */
    public String className = getClass().getSimpleName();


    //基础布局
    protected RelativeLayout contentLayout;

    //标题栏
    public CommonTitleBar titleBar;

    /**
     * Lets onRequestPermissionsResult pick out requests made by requestAllPermissions; results
     * with other codes only reach super.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    /**
     * Created at most once per instance; it stays null if onCreate returned early, so onDestroy
     * skips unregistering it.
     */
    private NetworkInfoReceiver networkReceiver;

    /**
     * The receiver's wrapper reads this at event time, so subclasses can set or replace it at any
     * point; while it is null, network events are dropped.
     */
    private NetworkInfoReceiver.NetworkInfoListener networkInfoListener;


    //屏幕宽高
    public int screenHeight;
    public int screenWidth;

    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int sdkInt = Build.VERSION.SDK_INT;
        // The early return skips every setup step below, so the layout, receiver, screen sizes and
        // EventBus registration are never set for these devices.
        if (sdkInt < 24) {
            ToastUtils.showToast("手机版本过低");
            finish();
            return;
        }

        LogUtils.logDebug(className, "--TaskId--" + getTaskId());
        screenHeight = DensityUtils2.getScreenHeight(this);//获得屏幕高度
        screenWidth = DensityUtils2.getScreenWidth(this);//获得屏幕宽度
        activity = this;
        setTranslucentStatusBar();
        // On API 23 and up this call replaces the decor's system UI flags, so LAYOUT_STABLE set
        // just before is dropped and only LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN remain.
        setLightStatusBar();

        ARouter.getInstance().inject(this);

        // The base layout supplies the layout_content_base and titleBar views that inflateContent
        // looks up.
        setContentView(R.layout.base_activity_layout);
        registerNetworkReceiver();
        BaseActivityLifecycle.onActivityCreated(this);
        LogUtils.logDebug("屏幕宽高：screenHeight=" + screenHeight + "  screenWidth=" + screenWidth);
        // The guard avoids EventBus throwing on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivityLifecycle.onActivityResumed(this);

    }

    /**
     * True only between window attachment and detachment, so subclasses can check it before
     * window-dependent work.
     */
    protected boolean attachedToWindow = false;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseActivityLifecycle.onActivityPaused(this);

    }

    /**
     * 填充主要内容
     *
     * @param layoutId
     * @param hasTitleBarVisible
     */
    public void inflateContent(int layoutId, boolean hasTitleBarVisible) {
        // The lookup only succeeds after onCreate has set the base layout; each call inflates the
        // page into contentLayout again, adding another copy.
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content_base);
        LayoutInflater inflater = LayoutInflater.from(this);
        inflater.inflate(layoutId, contentLayout);

        titleBar = (CommonTitleBar) findViewById(R.id.titleBar);
        if (hasTitleBarVisible) {
            titleBar.setVisibility(View.VISIBLE);
            titleBar.setOnClickBarListener(this);
        } else {
            titleBar.setVisibility(View.GONE);
            contentLayout.setPadding(0, 0, 0, 0);
        }
    }


    /**
     * 设置标题
     *
     * @param title
     */
    public void setBarTitle(String title) {
        // titleBar stays null until inflateContent runs, so calling this earlier throws a
        // NullPointerException.
        titleBar.setTitle(title);
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickRight() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        EventBus.getDefault().unregister(this);
        BaseActivityLifecycle.onActivityDestroyed(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

    }

    protected void setTranslucentStatusBar() {
        // From onCreate only the Lollipop branch can run, because devices below API 24 have
        // already finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorBar));
        }
    }


    public PermissionCallback permissionCallback;

    /**
     * 申请多个权限
     *
     * @param permissions
     */
    protected void requestAllPermissions(String[] permissions, PermissionCallback callback) {
        if (callback == null) {
            return;
        }
        // Each call replaces the stored callback, and all requests share one request code, so with
        // overlapping requests only the latest callback gets results.
        this.permissionCallback = callback;
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            //判断是否有权限
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        // Only missing permissions are requested: asking for CAMERA and STORAGE with CAMERA
        // already held requests just STORAGE, and a later denial reports (false, [STORAGE]).
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    PERMISSION_REQUEST_CODE);
        } else if (callback != null) {//所有权限都已经获取
            // When everything is already granted the callback runs synchronously with a null
            // array, not an empty one.
            callback.isAllGranted(true, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (permissionCallback == null) {
                return;
            }
            String[] deniedPermissions = filterDeniedPermissions(permissions, grantResults);
            // An empty denied array counts as all granted, which includes an interrupted request
            // where the system returns no results.
            this.permissionCallback.isAllGranted(deniedPermissions.length == 0, deniedPermissions);
        }
    }

    private String[] filterDeniedPermissions(@NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < grantResults.length; ++i) {
            // The length check skips any result index beyond the permissions array, so mismatched
            // arrays cannot throw.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && permissions.length > i) {
                String permission = permissions[i];
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * 注册网络状态监听，多个页面可调用，并收到网络监听回调
     */
    public void registerNetworkReceiver() {
        // Repeated calls are no-ops once the receiver exists, so the CONNECTIVITY_ACTION receiver
        // is registered only once per instance.
        if (networkReceiver == null) {
            //绑定网络状态监听
            networkReceiver = new NetworkInfoReceiver(this, new NetworkInfoReceiver.NetworkInfoListener() {
                @Override
                public void networkError() {
                    if (networkInfoListener != null) {
                        networkInfoListener.networkError();
                    }
                }

                @Override
                public void wifiConnected() {
                    if (networkInfoListener != null) {
                        networkInfoListener.wifiConnected();
                    }
                }

                @Override
                public void mobileConnected() {
                    if (networkInfoListener != null) {
                        networkInfoListener.mobileConnected();
                    }
                }

                @Override
                public void netConnected() {
                    if (networkInfoListener != null) {
                        networkInfoListener.netConnected();
                    }
                }
            });
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void setNetworkInfoListener(NetworkInfoReceiver.NetworkInfoListener listener) {
        this.networkInfoListener = listener;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A failure while restoring state is tracked and the activity finishes instead of letting
        // the exception escape; the begin and success events bracket the super call.
        try {
            EventTracker.trackEventPayload("state_onRestoreInstanceState",className + " onRestoreInstanceState begin");
            super.onRestoreInstanceState(savedInstanceState);
            EventTracker.trackEventPayload("state_onRestoreInstanceState",className + "  onRestoreInstanceState success");

        } catch (Exception e) {
            EventTracker.trackEventPayload("state_onRestoreInstanceState_error",className + " onRestoreInstanceState error " +e.getMessage());
            finish();
        }
    }

    /**
     * Serializable lets the callback be stored in serializable state, and Keep keeps the interface
     * from being removed or renamed by shrinking.
     */
    @Keep
    public interface PermissionCallback extends Serializable {

        void isAllGranted(boolean isAllGranted, String[] deniedPermissions);
    }

    // A page's nz_apply/movetoback: the screen in front, which hosts the page, moves its task to the back.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoveToBack(MoveToBackEvent event) {
        // Every registered BaseActivity receives the event, but only the one the lifecycle reports
        // as current moves the task, so the task moves once.
        if (BaseActivityLifecycle.getCurrentActivity() == this) {
            moveTaskToBack(true);
        }
    }

    //这个方法是在主线程EventBus接收部分
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showDialog(ExtraModel message) {
        // Each live BaseActivity receives this event; the first handler to show the dialog sets
        // the preference flag, so later handlers and repeat events return early. The dialog is
        // attached to the current activity rather than to this instance, and if showing it throws,
        // the flag stays unset and a later event tries again.
        if(message != null && message.getParams() != null && message.getParams().getOnlineClassId() != null){
            if (AppPreferences.isAeroomDialogShow()) return;
            try {
                LogUtils.logDebug("---------ttt  弹出班课框框-------ddssbb----"+message.getParams().getOnlineClassId());
                DialogHelper.create(BaseActivityLifecycle.getCurrentActivity()).setTaskId(message.getParams().getOnlineClassId()).show();
                AppPreferences.setAeroomDialogShow(true);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
