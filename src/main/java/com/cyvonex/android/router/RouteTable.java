/*
 * Builds ARouter's routing data at runtime from the fixed ROUTES table. loadRoutes loads each
 * class without initializing it, skips any that fail to load, and groups the RouteMeta entries by
 * their first path segment. asGroup turns one such list into an IRouteGroup that fills ARouter's
 * path map. loadProviders indexes the provider entries by service interface name. pathOf maps a
 * class back to its path by reading ROUTES directly.
 */
package com.cyvonex.android.router;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.enums.TypeKind;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The @Route classes of the app by path and class name, in place of the tables ARouter's
 * annotation processor generates. A class that is not in the build is left out of the table.
 */
final class RouteTable {

    /**
     * path, class name, and for a class with @Autowired fields their names and kinds as the
     * annotation processor records them, which ARouter uses to put a URI's query into the extras
     */
    static final String[][] ROUTES = {
            {"/__router__/degrade", "com.cyvonex.android.router.RouterDegradeService"},
            {"/__router__/replace", "com.cyvonex.android.router.RouterPathReplaceService"},
            {"/__router__/service/jsonserialize", "com.cyvonex.android.router.JsonServiceImpl"},
            {"/app/browser", "com.cyvonex.nezha.view.BrowserActivity", "url:STRING"},
            {"/app/cameraphoto", "com.cyvonex.nezha.view.CameraPhotoActivity"},
            {"/app/coursedetial", "com.cyvonex.nezha.course.CourseDetailActivity", "id:LONG,debugEnter:BOOLEAN,url:STRING"},
            {"/app/edit", "com.cyvonex.nezha.view.EditActivity"},
            {"/app/gallery", "com.cyvonex.app.uicomponents.controller.GalleryActivity", "dataList:OBJECT,currentPage:INT"},
            {"/app/login", "com.cyvonex.nezha.login.LoginActivity"},
            {"/app/opinion", "com.cyvonex.nezha.course.OpinionActivity", "lessonId:INT"},
            {"/app/score", "com.cyvonex.nezha.course.ScoreActivity"},
            {"/app/settings", "com.cyvonex.nezha.view.SettingActivity"},
            {"/app/sharepanel", "com.cyvonex.nezha.utils.share.ShareActivity"},
            {"/app/videourlplay", "com.cyvonex.nezha.song.VideoActivityPlayUrl"},
            {"/appengine/roomkit", "com.cyvonex.appengine.product.AERoomProductActivity", "url:STRING,recodeCourse:STRING,autoHideLoadingHud:STRING,addBackButtonForWebView:STRING,"
                    + "supportNativeVideo:STRING,supportEvaluator:STRING,sensorsEvent:STRING,supportHearBeat:STRING,"
                    + "isFromLogin:STRING,apptype:STRING,roomFromType:STRING"},
            {"/class/openclasslistdelegate", "com.cyvonex.app.router.replace.OpenClassListReplaceService"},
            {"/playback/root", "com.cyvonex.parentback.ui.AiPlayBackActivity", "url:STRING"},
            {"/share/qzone", "com.cyvonex.app.share.controller.Share2QzoneActivity", "isLandscape:BOOLEAN"},
            {"/share/selector", "com.cyvonex.app.share.controller.ShareEntryActivity", "isLandscape:BOOLEAN"},
            {"/share/sina", "com.cyvonex.app.share.controller.Share2SinaActivity", "isLandscape:BOOLEAN"},
            {"/share/wechat", "com.cyvonex.app.share.controller.Share2WeChatActivity", "isLandscape:BOOLEAN"},
            {"/system/disenable", "com.cyvonex.study.utils.ToastService"},
    };

    private RouteTable() {
    }

    /**
     * The group of a path is its first segment, as ARouter takes it.
     */
    static String groupOf(String path) {
        // Every path needs at least two segments. For "/app/browser", indexOf('/', 1) is 4, which
        // gives "app"; a path such as "/app" gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        return path.substring(1, path.indexOf('/', 1));
    }

    /**
     * The routes whose classes load, grouped by group name.
     */
    static Map<String, List<RouteMeta>> loadRoutes(ClassLoader loader) {
        // LinkedHashMap keeps the groups in the order their first route appears in ROUTES, and
        // routes within a group keep table order.
        Map<String, List<RouteMeta>> groups = new LinkedHashMap<>();
        for (String[] route : ROUTES) {
            Class<?> destination;
            try {
                // Passing false loads the class without running its static initializers, so
                // building the table has no side effects in the routed classes.
                destination = Class.forName(route[1], false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                // A class that cannot be found or linked is skipped silently, so its path is
                // absent from the result and no exception reaches the caller.
                continue;
            }
            String group = groupOf(route[0]);
            // Only rows with a third column get a parameter map; the others pass null. The last
            // two arguments are the same for every route.
            RouteMeta meta = RouteMeta.build(typeOf(destination), destination, route[0], group,
                    route.length > 2 ? paramsType(route[2]) : null, -1, Integer.MIN_VALUE);
            List<RouteMeta> list = groups.get(group);
            // A group's list is created when its first route is seen, so no group is ever empty.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(group, list);
            }
            list.add(meta);
        }
        return groups;
    }

    /**
     * "name:KIND,..." as ARouter's parameter map of name to TypeKind ordinal.
     */
    static Map<String, Integer> paramsType(String params) {
        // Rows such as "id:LONG,debugEnter:BOOLEAN,url:STRING" become three entries, each mapping
        // a name to its TypeKind ordinal.
        Map<String, Integer> types = new HashMap<>();
        // split drops trailing empty pieces, so a trailing comma adds nothing.
        for (String param : params.split(",")) {
            String[] nameAndKind = param.split(":");
            // A kind that is not a TypeKind constant name throws IllegalArgumentException, and a
            // piece without ':' throws ArrayIndexOutOfBoundsException. A repeated name keeps its
            // last kind.
            types.put(nameAndKind[0], TypeKind.valueOf(nameAndKind[1]).ordinal());
        }
        return types;
    }

    static RouteType typeOf(Class<?> destination) {
        // Checks run in order and the first match wins: a class that is both a Service and an
        // IProvider is classed as PROVIDER.
        if (android.app.Activity.class.isAssignableFrom(destination)) {
            return RouteType.ACTIVITY;
        }
        if (IProvider.class.isAssignableFrom(destination)) {
            return RouteType.PROVIDER;
        }
        if (android.app.Service.class.isAssignableFrom(destination)) {
            return RouteType.SERVICE;
        }
        // Both the AndroidX and the platform Fragment count, so both libraries must be on the
        // classpath for this check to link.
        if (androidx.fragment.app.Fragment.class.isAssignableFrom(destination)
                || android.app.Fragment.class.isAssignableFrom(destination)) {
            return RouteType.FRAGMENT;
        }
        // Any other class, such as a plain object, is classed as UNKNOWN.
        return RouteType.UNKNOWN;
    }

    /**
     * One ARouter route group holding the given routes.
     */
    static IRouteGroup asGroup(final List<RouteMeta> routes) {
        // The group keeps a reference to the list rather than a copy, so later changes to the list
        // show up on the next loadInto.
        return new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                for (RouteMeta meta : routes) {
                    // Entries are keyed by path; if two routes share a path, the later one
                    // overwrites the earlier.
                    atlas.put(meta.getPath(), meta);
                }
            }
        };
    }

    /**
     * The provider index ARouter looks services up in by interface: each provider under the name of
     * the IProvider interface it implements (itself when it implements IProvider directly).
     */
    static void loadProviders(Map<String, List<RouteMeta>> groups, Map<String, RouteMeta> providersIndex) {
        for (List<RouteMeta> routes : groups.values()) {
            for (RouteMeta meta : routes) {
                // Activities, services, fragments and unknown types are skipped; only providers
                // are indexed.
                if (meta.getType() != RouteType.PROVIDER) {
                    continue;
                }
                // The class's own name is used as the key when no directly declared interface
                // qualifies.
                String key = meta.getDestination().getName();
                // getInterfaces lists only the interfaces this class declares itself, so one
                // inherited through a superclass is not considered.
                for (Class<?> type : meta.getDestination().getInterfaces()) {
                    // If a class implements FooService and FooService extends IProvider, the key
                    // is FooService's name; a class implementing only IProvider keeps its own
                    // name.
                    if (type != IProvider.class && IProvider.class.isAssignableFrom(type)) {
                        key = type.getName();
                        break;
                    }
                }
                // Two providers with the same key overwrite each other; the last in group order
                // wins.
                providersIndex.put(key, meta);
            }
        }
    }

    /**
     * The path the class is routed under, or null.
     */
    static String pathOf(Class<?> type) {
        if (type == null) {
            return null;
        }
        // Searches ROUTES by fully qualified class name, not the loaded groups; the first matching
        // row wins.
        for (String[] route : ROUTES) {
            if (route[1].equals(type.getName())) {
                return route[0];
            }
        }
        return null;
    }
}
