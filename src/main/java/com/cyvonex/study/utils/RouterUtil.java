/*
 * Opens pages by URL. Each navigation first offers the URL to the class named by helperPath,
 * called through reflection, and stops if that class reports it handled it. Otherwise a postcard
 * is built from RouterManager and used to navigate, with an optional transition, request code or
 * callback. Every call to the manager accessor registers two hooks: a fallback that shows a toast,
 * reports the URL and ends navigation; and a rewrite that adds action=method to URLs carrying
 * parameters, then reports them.
 */
package com.cyvonex.study.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.cyvonex.baseappfk.sensor.SensorAnalytics;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.cyvonex.android.router.IDegradeStrategy;
import com.cyvonex.android.router.IPathReplaceService;
import com.cyvonex.android.router.RouterManager;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * desc：路由工具类
 */
public class RouterUtil {

    //帮助类路径
    public static String helperPath = "";

    /**
     * Cached RouterManager, filled on the first accessor call.
     */
    private static RouterManager instance;

    public static void navigation(String url, Context context) {
        navigation(url, context, 0, 0);
    }

    public static void navigation(String url, Context context, int enterAnim, int exitAnim) {
        if (exeNativeRouter(url, context)) return;
        // A transition is applied only when both animation IDs are non-zero. For example, (enter,
        // 0) opens the page with no custom animation.
        if (enterAnim != 0 && exitAnim != 0) {
            CustomInstance().buildPostcard(url).withTransition(enterAnim, exitAnim).navigation(context);
        } else {
            CustomInstance().buildPostcard(url).navigation(context);
        }
    }


    public static void navigation(String url, Activity activity, int requestCode, NavigationCallback callback) {
        if (exeNativeRouter(url, activity)) return;
        // These checks are exclusive, so exactly one branch opens the page.
        if (callback == null && requestCode < 0) {
            CustomInstance().buildPostcard(url).navigation(activity);
        } else if (requestCode < 0) {
            CustomInstance().buildPostcard(url).navigation(activity, callback);
        } else if (callback == null) {
            CustomInstance().buildPostcard(url).navigation(activity, requestCode);
        } else {
            CustomInstance().buildPostcard(url).navigation(activity, requestCode, callback);
        }
    }


    public static RouterManager CustomInstance() {
        return getCustomInstance();
    }

    /**
     * The hooks are registered on every call, not only when the manager is first fetched.
     */
    private static RouterManager getCustomInstance() {
        if (instance == null) {
            instance = RouterManager.getInstance();
        }
        instance.registerDegradeStrategy("", new IDegradeStrategy() {
            @Override
            public Postcard resolveDegrade(Uri fromUri) {
                // With a URL it shows a toast, reports the URL and returns ENDING_POSTCARD. A null
                // URL returns null.
                if (fromUri != null) {
                    ToastHelper.showLong("此功能暂未开放哦");
                    String url = fromUri.toString();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("url", TextUtils.isEmpty(url) ? "" : url);
                    SensorAnalytics.trackPageTrigger("study_center_router_fail", "路由没有找到", map);
                    return IDegradeStrategy.ENDING_POSTCARD;
                }
                return null;
            }
        });
        instance.registerPathReplaceService("", new IPathReplaceService() {
            @Override
            public Uri doReplace(Uri fromUri) {
                String queEvent = fromUri.toString();
                //带参数的路由追加 action=method
                if (fromUri!=null && (queEvent.contains("&") || queEvent.contains("?"))) {
                    queEvent = queEvent+"&action=method";
                    fromUri = Uri.parse(queEvent);
                }
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("url", TextUtils.isEmpty(queEvent) ? "" : queEvent);
                SensorAnalytics.trackPageTrigger("study_center_router", "路由", map);
                // The returned Uri is always parsed again from the final string, whether or not it
                // was changed.
                return Uri.parse(queEvent);
            }
        });
        return instance;
    }

    /**
     * 通过反射调用 helperPath 指定类的 navigation 方法
     *
     * @return 是否已由原生路由处理
     */
    public static boolean exeNativeRouter(String path, Context context) {
        // With the default empty helperPath, Class.forName fails and the exception is caught, so
        // the method returns false and routing falls through to RouterManager.
        try {
            Class classType = Class.forName(helperPath);
            // The target must have a navigation(String, int, boolean, Context) method that returns
            // a boolean. It is called here with 0 and false.
            Method method = classType.getMethod("navigation", String.class, int.class, boolean.class, Context.class);
            boolean result = (boolean) method.invoke(classType, path, 0, false, context);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a missing class or method, or an exception inside the target,
        // counts as not handled.
        return false;

    }

}
