/*
 * Opens the room screen reached through a router path and passes the routed intent values to the
 * EngineRoomKitActivity base class. onCreate first runs the configured wrapper's init and then the
 * base onCreate. business injects the extras, copies each one into the matching base field and
 * then calls super.business. The declared defaults on the routed fields survive only when
 * injection leaves them unchanged.
 */
package com.cyvonex.appengine.product;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.appengine.entrace.EngineRoomKitActivity;
import com.cyvonex.study.utils.Vklogger;

import org.jetbrains.annotations.Nullable;

/**
 * 上课房间页面
 */
@Route(path = "/appengine/roomkit")
public class AERoomProductActivity extends EngineRoomKitActivity {
    @Autowired(name = "url")
    public String murl;//房间URL参数

    @Autowired(name = "recodeCourse")
    public String mrecodeCourse;//房间录课，参数

    //是否隐藏外层加载状态
    @Autowired(name = "autoHideLoadingHud")
    public String mautoHideLoadingHud = "1";

    //是否支持外部的返回按钮
    @Autowired(name = "addBackButtonForWebView")
    public String maddBackButtonForWebView = "0";

    //是否支持沉浸式视频播放
    @Autowired(name = "supportNativeVideo")
    public String msupportNativeVideo = "0";

    //是否支持课堂评测
    @Autowired(name = "supportEvaluator")
    public String msupportEvaluator;

    //开启神策埋点监测
    @Autowired(name = "sensorsEvent")
    public String msensorsEvent;

    //开启心跳退出机制
    @Autowired(name = "supportHearBeat")
    public String msupportHearBeat = "1";

    //从登录页进入
    @Autowired(name = "isFromLogin")
    public String misFromLogin;

    //应用类型参数
    @Autowired(name = "apptype")
    public String mapptype;

    //房间入场的类型
    @Autowired(name = "roomFromType")
    public String mroomFromType = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The wrapper's init runs before super.onCreate, so whatever it prepares already exists
        // during the base class's creation.
        if (AERoomProductWrapperConfig.getInstance().getWrapper() != null) {
            AERoomProductWrapperConfig.getInstance().getWrapper().init();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void business() {
        // version is assigned before super.business runs, so the base logic sees this value.
        version = "1.1.0.0";
        // Injection has to happen before the copies below, or the copies would pass on only the
        // declared defaults.
        RouterManager.getInstance().inject(this);  //注入路由参数
        Vklogger.e("跳转新容器SUCCESS" + murl);
        url = murl;//房间的URL参数
        autoHideLoadingHud = mautoHideLoadingHud;
        addBackButtonForWebView = maddBackButtonForWebView;
        supportNativeVideo = msupportNativeVideo;
        supportEvaluator = msupportEvaluator;
        sensorsEvent = msensorsEvent;
        supportHearBeat = msupportHearBeat;
        isFromLogin = misFromLogin;
        recodeCourse = mrecodeCourse;

        apptype = mapptype;
        roomFromType = mroomFromType;
        // Only roomFromType and url fall back to reading the intent directly. Every other field
        // passes a null value on unchanged.
        if (roomFromType == null) {
            roomFromType = getIntent().getStringExtra("roomFromType");
            Vklogger.e("通过intent获取参数roomFromType:" + getIntent().getStringExtra("roomFromType"));
        }
        if (url == null) {
            url = getIntent().getStringExtra("url");
            Vklogger.e("通过intent获取参数url:" + getIntent().getStringExtra("url"));
        }
        // Every base field is assigned before this call, so the base business logic runs with the
        // routed values.
        super.business();
    }

    /**
     * Adds nothing beyond the base class's onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
