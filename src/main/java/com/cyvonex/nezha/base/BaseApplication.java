package com.cyvonex.nezha.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.com.cyvonex.baseappfk.sensor.ApmHelper;
import cn.com.cyvonex.baseappfk.sensor.SensorAnalytics;
import cn.com.cyvonex.libs.rookieconfig.RookieConfig;
import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;
import cn.com.cyvonex.log.LogStore;
import cn.com.cyvonex.nymph.ApmReport;
import cn.com.cyvonex.nymph.BusinessReport;
import cn.com.cyvonex.nymph.NymphRepositories;

import cn.com.cyvonex.libs.hybooster.HyBooster;

import com.cyvonex.android.router.RouterManager;
import com.cyvonex.apm.bean.APMConfig;
import com.cyvonex.app.framework.runtime.AppGlobals;
import com.cyvonex.app.identy.IdentityManager;
import com.cyvonex.app.lib.rc.manager.RemoteConfigManager;
import com.cyvonex.app.net.manager.AppHostManager;
import com.cyvonex.app.net.manager.MsHostManager;
import com.cyvonex.app.net.manager.RestHostManager;
import com.cyvonex.appengine.speechservice.AEAppraisal;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.iscp.common.ServiceConfig;
import com.cyvonex.libraryeva.PlatformConfig;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.HyperModule;
import com.cyvonex.libraryeva.EvaluateService;
import com.cyvonex.medusa.ModuleManager;
import com.cyvonex.nezha.BuildConfig;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.DeviceUtils2;
import com.cyvonex.pay.gateway.PayManager;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The app's Application: holds the app context for the whole tree and starts the libraries that
 * nothing else starts.
 */
public class BaseApplication extends Application {

    public static Application application;
    public static boolean isDebug = BuildConfig.DEBUG;
    public static boolean isFirstLaunch = true;
    public static boolean isAfterLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        FileDownloader.setup(this);
        AppGlobals.setApplication(this);
        IdentityManager.init(this, isDebug ? IdentityManager.Mode.DEBUG : IdentityManager.Mode.RELEASE);
        RouterManager.init(this, null);
        String host = getDebugHost();
        if (host != null) {
            // the custom host serves every library: the parent-app servers, the log and APM reports
            String bare = host.substring(0, host.length() - 1);
            AppHostManager.initDebug(bare);
            RestHostManager.initDebug(bare);
            MsHostManager.initDebug(bare);
            BusinessReport.baseUrl = host;
            ApmReport.baseUrl = host;
            AEAppraisal.speechBaseUrl = host;
            AEAppraisal.speechWsAddr = speechSocket(host);
        }
        RookieConfigHolder.setInstance(new RookieConfig.Builder(this).setAppKey2("YOUR_EMAS_APP_KEY").setAppSecret2("YOUR_EMAS_APP_SECRET")
                .setDcHost(host == null ? null : Uri.parse(host).getAuthority()).setBuildType(isDebug ? RookieConfig.BUILD_TYPE_DEV : RookieConfig.BUILD_TYPE_RELEASE).setEnv(isDebug ? RookieConfig.ENV_QA : RookieConfig.ENV_RELEASE).setDebug(isDebug).build2());
        SensorAnalytics.init(this, isDebug, BuildConfig.VERSION_NAME);
        NymphRepositories.initBusinessInstance(new LogStore.Builder().dir(getFilesDir() + "/business_log").maxSize(2 * 1024 * 1024), new BusinessReport());
        ApmHelper.initApm(this, AppPreferences.getUserId(this));
        ApplicationHelper.setAppContext(this);
        com.cyvonex.study.utils.ApplicationHelper.setmAppContext(this);
        ModuleManager.dispatchCreate(this);
        RemoteConfigManager.getInstance().fetch(this);
        HyperEngine.init(this, isDebug);
        HyperEngine.setGuard(BaseApplication::isOwnPage);
        for (String module : HYBRID_MODULES) {
            try {
                HyperEngine.registerModule(Class.forName(module).asSubclass(HyperModule.class));
            } catch (ClassNotFoundException e) {
                Log.w("BaseApplication", "hybrid module not in this build: " + module);
            }
        }
        HyBooster.init(this, null, null);
        PayManager.getInstance().init();
        EvaluateService.getService().init(this, isDebug);
        initSpeechConfig();
    }

    /** The custom host of a debug build set to it (netEnv 3), ending in "/"; null otherwise, so the libraries keep their own hosts. */
    private static String getDebugHost() {
        String host = AppPreferences.getNetEnvString(application);
        if (!isDebug || AppPreferences.getNetEnv(application) != 3 || TextUtils.isEmpty(host)) {
            return null;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    /** The domain that the app's own web hosts share. */
    private static final String OWN_DOMAIN = ".example";

    /** Only the app's own pages may call its native modules: those on its web hosts, or on a debug build's custom host. */
    private static boolean isOwnPage(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        String debugHost = getDebugHost();
        return page.getHost() != null && (page.getHost().endsWith(OWN_DOMAIN)
                || debugHost != null && page.getAuthority().equals(Uri.parse(debugHost).getAuthority()));
    }

    /** Who the APM reports are for: the signed-in user of this app. */
    public static APMConfig getAPMConfig() {
        APMConfig config = new APMConfig();
        config.setProductId("YOUR_PRODUCT_ID");
        config.setUserId(AppPreferences.getUserId(application));
        config.setServiceId("app_apm");
        return config;
    }

    /** The page modules of the tree (the pay module registers itself in PayManager.init). */
    private static final String[] HYBRID_MODULES = {
            "com.cyvonex.nezha.hybrid.module.JsCallNative", "com.cyvonex.nezha.hybrid.module.FMBridge",
            "com.cyvonex.nezha.hybrid.module.DigitalLibraryBridge", "com.cyvonex.nezha.hybrid.module.DigitalLibraryBack",
            "com.cyvonex.nezha.hybrid.module.ParentBridge", "com.cyvonex.nezha.hybrid.QimengModule",
            "com.cyvonex.app.share.module.ShareModule", "com.cyvonex.app.uicomponents.hybrid.Gallery"};

    public static Context getContext() {
        return application;
    }

    /** The work that waits for the user's agreement (MainActivity calls it once agreed). */
    public static void initApplication(Application app) {
        application = app;
    }

    /** The app's own speech-evaluation settings, put back after a page has set its own: the student, or the device before sign-in. */
    public static void initSpeechConfig() {
        initSpeechConfig("YOUR_ISCP_APP_KEY");
    }

    /** The speech engine's app id (a page may give its own) and the user: the student, or this device. */
    public static void initSpeechConfig(String appId) {
        String studentId = AppPreferences.getStudentId(application);
        if (TextUtils.isEmpty(studentId)) {
            studentId = DeviceUtils2.getDeviceId(application);
        }
        String host = getDebugHost();
        PlatformConfig.setISCPConfig(host == null ? new ServiceConfig(appId, studentId)
                : new ServiceConfig(appId, studentId, host, speechSocket(host)));
    }

    private static String speechSocket(String host) {
        return host.replaceFirst("^http", "ws") + "iscp/api/chivox/v2?appid=";
    }

    /** Tablets by the screen's smallest width, as the resources tell them apart. */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The crash-report tag of the scene the user is in (no crash-report service here: logged). */
    public static void setBuglyTagId(Context context, int tagId) {
        Log.i("BaseApplication", "crash report tag " + tagId);
    }
}
