/*
 * Shows a dialog from the dialog_light_active layout that offers to enter a classroom for one
 * task. Callers build it with create, give it the task id through setTaskId and then show it. Both
 * the close and the go-task buttons write false through AppPreferences.setAeroomDialogShow and
 * dismiss. The go-task button also asks NetApi for the task's room router; the reply either plays
 * a playback video directly or hands the router to RouterManager, with cookie sync and event
 * tracking around it.
 */
package com.cyvonex.nezha.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.IReqCallback;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.net.bean.EnterRoomResp;
import com.cyvonex.nezha.song.VideoActivityPlayUrl;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.ToastUtils;

import java.net.URLDecoder;

public class DialogHelper extends Dialog implements View.OnClickListener {
    private Activity activity;
    private TextView titleView;
    private TextView content1View;
    private TextView content2View;
    private TextView goTaskView;
    /**
     * Sent to the room request and to cookie sync; set it with setTaskId before the go-task button
     * can be tapped.
     */
    private String taskId;

    private DialogHelper(@NonNull Activity context) {
        this(context, R.style.DialogStyle);
    }

    /**
     * Builds the content view in the constructor, so all view fields are bound before show can be
     * called.
     */
    private DialogHelper(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        initView();
    }

    /**
     * The only way to build the dialog, since both constructors are private; it applies the
     * DialogStyle theme.
     */
    public static DialogHelper create(Activity context) {
        return new DialogHelper(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void initView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_light_active, null);
        titleView = view.findViewById(R.id.tv_title);
        content1View = view.findViewById(R.id.tv_content_1);
        content2View = view.findViewById(R.id.tv_content_2);
        goTaskView = view.findViewById(R.id.tv_go_task);
        goTaskView.setOnClickListener(this);
        view.findViewById(R.id.btn_close_light).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Returns the dialog so the id can be chained, as in create(activity).setTaskId(id).show().
     */
    public DialogHelper setTaskId(String id) {
        this.taskId = id;
        return this;
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close_light:
                AppPreferences.setAeroomDialogShow(false);
                dismiss();
                break;
            case R.id.tv_go_task:
                // This only starts the asynchronous request, and the dialog is dismissed right
                // after. The reply is therefore handled with the dialog already gone and uses the
                // stored activity.
                enterRoom(taskId);
                AppPreferences.setAeroomDialogShow(false);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void enterRoom(String taskId) {
        NetApi.getEnterRoomRouter2(taskId + "", new IReqCallback<EnterRoomResp>() {
            @Override
            public void onResponse(EnterRoomResp enterRoomResp) {
                handleEnterRoom(enterRoomResp);
            }

            public void handleEnterRoom(EnterRoomResp resp) {
                LogUtils.logDebug("--toOnlineRoom--" + new Gson().toJson(resp));
                try {
                    // The decoded router is used only for the empty check and the playback branch.
                    // The other branch parses the raw router, where getQueryParameter decodes the
                    // url parameter itself.
                    String routerSrc = URLDecoder.decode(resp.getData().getRouter() + "", "utf-8");
                    if (TextUtils.isEmpty(routerSrc)) {
                        return;
                    }
                    if (routerSrc.startsWith("vknezha://playback/normal")) {
                        Uri uri = Uri.parse(routerSrc);
                        String mediaUrl = uri.getQueryParameter("url");
                        // A playback router without a url parameter shows an error toast and
                        // launches nothing.
                        if (TextUtils.isEmpty(mediaUrl)) {
                            ToastUtils.showToast("地址异常");
                            return;
                        }
                        VideoActivityPlayUrl.launch(activity, mediaUrl, VideoActivityPlayUrl.videoTypeNormal);
                        ToastUtils.showCustomToast("由于本课完课状态异常\n回放未生成，仅展示标准回放\n如有疑问请与中教老师联系。", 200);
                        return;
                    }
                    // Cookies are synced for the url parameter and task id before navigation, so
                    // they are in place when the routed page opens; the classroom-enter event is
                    // tracked last.
                    String mediaUrl = Uri.parse(resp.getData().getRouter()).getQueryParameter("url");
                    CookieUtil.syncCookies(mediaUrl, taskId + "");
                    BaseApplication.setBuglyTagId(activity.getApplicationContext(), BaseApplication.isDebug ? 179129 : 179128);
                    EventTracker.trackRoomPath("classroom_router_uri", resp.getData().getRouter() + "");
                    RouterManager.getInstance().buildPostcard(resp.getData().getRouter() + "").navigation(activity);
                    EventTracker.trackClassroomEnter();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("数据异常");
                }

            }

            @Override
            public void onError(String error) {
                ToastUtils.showToast(error + "");
            }
        });
    }

}
