/*
 * Gathers app, device, screen and network values into string fields that are used as the common
 * request parameters, and NetConfig turns an instance into a map through MapUtils.getMapParams.
 * Both constructors fill the same fields. One reads from the application context stored in
 * ApplicationHelper and the other from the caller's context. Neither constructor sets app or aid,
 * so those two stay empty until their setters are called. @Keep stops code shrinking from removing
 * or renaming the class and its members, so the field and accessor names stay exactly as written.
 */
package com.cyvonex.appengine.network.base;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import com.cyvonex.appengine.utils.AppInfoUtils;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.appengine.utils.DensityUtils;
import com.cyvonex.study.utils.DeviceUtils;
import com.cyvonex.appengine.utils.NetUtils;
import com.cyvonex.appengine.utils.ScreenUtils;

/**
 * 公共参数
 */

@Keep
public class BaseCommonParams {
    /**
     * Every field starts as an empty string, so a getter returns "" rather than null when the
     * no-argument constructor stops early or a field is never assigned, unless a setter stores
     * null.
     */
    private String uid ="";
    private String app ="";
    private String vn = "";
    private String vc ="";
    private String os = "";
    private String ovn = "";
    private String ovc = "";
    private String mod = "";
    private String man = "";
    private String dis = "";
    private String den = "";
    private String net = "";
    private String apn = "";
    private String aid = "";
    public BaseCommonParams() {

        // Without a stored application context, construction ends here and every field keeps its
        // empty default. NetConfig.initNetWork stores that context, and NetConfig builds instances
        // through this constructor when its map is unset.
        if(ApplicationHelper.getAppContext() == null){
            return;
        }
        uid = DeviceUtils.getAndroidId(ApplicationHelper.getAppContext());
        vn =  AppInfoUtils.getVersionName(ApplicationHelper.getAppContext());
        vc = AppInfoUtils.getVersionCode(ApplicationHelper.getAppContext()) + "";
        // os is the fixed literal from the existing comment, unlike the other fields, which are
        // read from the device or app.
        os = "a";
        // ovn puts the prefix "Android " before the system version, while ovc is the numeric SDK
        // level as text, so level 30 becomes "30".
        ovn = "Android " + DeviceUtils.getSystemVersion();
        ovc = Build.VERSION.SDK_INT +"";
        mod = DeviceUtils.getSystemModel();
        man = DeviceUtils.getDeviceBrand();
        // dis puts height first and width second, joined by an underscore, so 2340 and 1080 give
        // "2340_1080".
        dis = ScreenUtils.getScreenHeight(ApplicationHelper.getAppContext())+"_"+ ScreenUtils.getScreenWidth(ApplicationHelper.getAppContext());
        // The number is turned into text by concatenating it with "", so a value of 2.75 becomes
        // "2.75".
        den = DensityUtils.getRealDensity(ApplicationHelper.getAppContext()) + "";
        net =  NetUtils.getNetworkState(ApplicationHelper.getAppContext());
        apn = NetUtils.getOperatorName(ApplicationHelper.getAppContext());
    }

    /**
     * Fills the fields in the same way as the no-argument constructor but has no null guard, so
     * the caller must pass a context the utility calls can use.
     */
    public BaseCommonParams(Context context) {

        uid = DeviceUtils.getAndroidId(context);
        vn =  AppInfoUtils.getVersionName(context);
        vc = AppInfoUtils.getVersionCode(context) + "";
        os = "a";
        ovn = "Android " + DeviceUtils.getSystemVersion();
        ovc = Build.VERSION.SDK_INT +"";
        mod = DeviceUtils.getSystemModel();
        man = DeviceUtils.getDeviceBrand();
        dis = ScreenUtils.getScreenHeight(context)+"_"+ ScreenUtils.getScreenWidth(context);
        den = DensityUtils.getRealDensity(context) + "";
        net =  NetUtils.getNetworkState(context);
        apn = NetUtils.getOperatorName(context);
    }

    /*
       设备唯一编号
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * app is never filled by a constructor and only comes from setApp.
     */
    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    /*
      应用的版本名称
     */
    public String getVn() {
        return vn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    /*
     应用发布版本编码
    */
    public String getVc() {
        return vc;
    }
    public void setVc(String vc) {
        this.vc = vc;
    }

    /*
    系统名称  a
    */
    public String getOs() {
        return os;
    }
    public void setOs(String os) {
        this.os = os;
    }

    /*
    操作系统-版本号
    */
    public String getOvn() {
        return ovn;
    }

    public void setOvn(String ovn) {
        this.ovn = ovn;
    }

    /*
       系统编号
    */
    public String getOvc() {
        return ovc;
    }

    public void setOvc(String ovc) {
        this.ovc = ovc;
    }

    /*
      设备型号编码
    */
    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    /*
      设备厂商编码
    */
    public String getMan() {
        return man;
    }

    public void setMan(String man) {
        this.man = man;
    }

    /*
      设备屏幕分辨率： 高_宽
    */
    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    /*
      设备屏幕像素密度
    */
    public String getDen() {
        return den;
    }

    public void setDen(String den) {
        this.den = den;
    }

    /*
      网络接入方式
    */
    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    /*
      运营商名称
    */
    public String getApn() {
        return apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    /**
     * aid, like app, is set only through setAid.
     */
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
