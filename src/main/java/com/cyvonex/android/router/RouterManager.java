/*
 * Central singleton that sets up ARouter, holds the router scheme and the registries of degrade
 * strategies and path-replace services, and builds postcards. init must run before navigation: it
 * registers route tables by reflection, starts ARouter and adds the app's route groups.
 * RouterDegradeService and RouterPathReplaceService read degradeStrategies, replaceServices and
 * scheme directly from this instance. buildPostcard stores each URI string in an extra that the
 * degrade service reads back.
 */
package com.cyvonex.android.router;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.ILogger;
import com.alibaba.android.arouter.launcher.ARouter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class RouterManager {

    /**
     * 路由模块默认 scheme 标识
     */
    String scheme = RouterConstants.DEFAULT_SCHEME;

    /**
     * 不支持的降级，路由替换场景 path
     */
    private ArrayList<String> excludedPaths = new ArrayList<>();

    private ARouter aRouter = null;

    /**
     * 路由降级
     */
    Map<String, IDegradeStrategy> degradeStrategies = null;

    /**
     * 路由替换
     */
    Map<String, IPathReplaceService> replaceServices = null;


    private RouterManager() {
        aRouter = ARouter.getInstance();
        degradeStrategies = new HashMap<>();
        replaceServices = new HashMap<>();
    }

    private static class InstanceHolder {
        public static final RouterManager instance = new RouterManager();
    }

    public static RouterManager getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 初始化
     */
    public static void init(Application application, String scheme) {
        // The route tables are registered as ARouter's register plugin would, since ARouter cannot
        // find them by scanning dex files here.
        registerRouteTables(application);
        // registerRouteTables runs first, so ARouter's own root and provider tables are in place
        // before ARouter.init runs and before the group loop below.
        ARouter.init(application);
        for (List<RouteMeta> routes : RouteTable.loadRoutes(application.getClassLoader()).values()) {
            ARouter.getInstance().addRouteGroup(RouteTable.asGroup(routes));
        }
        // A null or empty scheme keeps DEFAULT_SCHEME.
        if (!TextUtils.isEmpty(scheme)) {
            getInstance().scheme = scheme;
        }
    }

    /**
     * Passing false leaves any earlier debug, log and stack trace settings unchanged.
     */
    public static void enableDebug(boolean open) {
        if (open) {
            ARouter.openDebug();
            ARouter.openLog();
            ARouter.printStackTrace();
        }
    }

    public static void setExecutor(ThreadPoolExecutor tpe) {
        ARouter.setExecutor(tpe);
    }

    public static void setLogger(ILogger userLogger) {
        ARouter.setLogger(userLogger);
    }


    /**
     * 配置需要排除的降级，路由替换场景 path，这些 path 不允许注册策略
     * 仅在尚未配置时生效
     */
    public void setExcludedPaths(ArrayList<String> list) {
        // A null or empty list is ignored. Once any paths are set, later lists are ignored as
        // well, so the first non-empty list wins.
        if (list != null && !list.isEmpty()) {
            if (!excludedPaths.isEmpty()) {
                return;
            }
            excludedPaths.addAll(list);
        }
    }

    /**
     * 注册路由 uri 替换策略
     *
     * @param path    path路径
     * @param service 路由替换实现类
     */
    public void registerPathReplaceService(String path, IPathReplaceService service) {
        if (path == null) {
            return;
        }
        if (service == null) {
            return;
        }
        // Paths on the excluded list are dropped silently. Registering again for an allowed path
        // replaces the earlier service.
        if (!excludedPaths.isEmpty() && excludedPaths.contains(path)) {
            //如果两个数组同時存在不允許此行为。
            return;
        }
        this.replaceServices.put(path, service);
    }


    /**
     * 注册路由 uri 降级策略
     *
     * @param path     path路径
     * @param strategy 路由降级策略实现类
     */
    public void registerDegradeStrategy(String path, IDegradeStrategy strategy) {
        if (path == null) {
            return;
        }
        if (strategy == null) {
            return;
        }
        // Same rules as registerPathReplaceService above.
        if (!excludedPaths.isEmpty() && excludedPaths.contains(path)) {
            //如果两个数组同時存在不允許此行为。
            return;
        }
        this.degradeStrategies.put(path, strategy);
    }

    /**
     * 通过字符创生成 Postcard
     *
     * @param path path or complete path
     * @return 路由实体
     */
    public Postcard buildPostcard(String path) {
        if (com.alibaba.android.arouter.utils.TextUtils.isEmpty(path)) {
            return buildPostcard((Uri) null);
        } else {
            return buildPostcard(Uri.parse(path));
        }
    }

    public Postcard buildPostcard(Uri uri) {
        // The full URI string is also stored under the extra key that RouterDegradeService.onLost
        // reads, so a lost route can be rebuilt with its scheme and host.
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            Postcard result = aRouter.build(uri);
            result.withString("NTeRQWvye18AkPd6G", uri.toString());
            return result;
        } else {
            return emptyPostcard("");
        }
    }

    /**
     * 获取一个空的Postcard
     *
     * @param startUriStr 跳轉地址
     * @return Postcard
     */
    public static Postcard emptyPostcard(String startUriStr) {
        // The postcard is built directly, not through aRouter.build, so it has no path or group.
        // Its extra still carries the given string, or an empty one for null.
        if (com.alibaba.android.arouter.utils.TextUtils.isEmpty(startUriStr)) {
            startUriStr = "";
        }
        Postcard result = new Postcard();
        result.withString("NTeRQWvye18AkPd6G", startUriStr);
        return result;
    }

    public void destroy() {
        // Also clears parked interceptor records, so stacks held for resume or interrupt are
        // dropped without their callbacks being called.
        aRouter.destroy();
        InterceptorManager.getInstance().clear();
    }

    public void inject(Object thiz) {
        aRouter.inject(thiz);
    }

    /**
     * 通过类名获取路由地址
     */
    public String getRoutePath(Class className) {
        return RouteTable.pathOf(className);
    }


    /**
     * ARouter's own tables (its interceptor and autowired services) and the app's providers, which
     * ARouter looks up by interface.
     */
    @SuppressWarnings("unchecked")
    private static void registerRouteTables(Application application) {
        try {
            // Calls LogisticsCenter's private register method by reflection with ARouter's own
            // generated root and provider class names. It then fills Warehouse.providersIndex,
            // also private, with the app's providers so that interface lookups find them. Any
            // reflective failure, such as a renamed member, stops init with IllegalStateException.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi");
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi");
            Field providersIndex = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providersIndex");
            providersIndex.setAccessible(true);
            RouteTable.loadProviders(RouteTable.loadRoutes(application.getClassLoader()),
                    (Map<String, RouteMeta>) providersIndex.get(null));
        } catch (Exception e) {
            throw new IllegalStateException("route tables not registered", e);
        }
    }

    void logDebug(String message) {
        ARouter.logger.debug(ARouter.logger.getDefaultTag(), message);
    }

    void logError(String message) {
        ARouter.logger.error(ARouter.logger.getDefaultTag(), message);
    }
}
