/*
 * Rewrites a route URI before navigation: a key built from its scheme, authority and path selects
 * a configured replacement from RouterConfig's replace map, and the parameter mapping for that
 * same key then renames query parameters. Source parameters are carried onto the replacement
 * unless it already defines them, each replacement is reported as a sensor event, and any failure
 * falls back to renaming parameters on the untouched input.
 */
package com.cyvonex.app.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvonex.android.router.IPathReplaceService;
import com.cyvonex.app.framework.runtime.AppGlobals;
import com.cyvonex.app.sensor.SensorEventTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据云端配置替换路由路径, 并按参数映射重命名查询参数
 */
public class ParentPathReplacer implements IPathReplaceService {

    private Context context;

    public ParentPathReplacer(Context context) {
        this.context = context;
    }

    @Override
    public Uri doReplace(Uri pathUri) {
        String key = (TextUtils.isEmpty(pathUri.getScheme()) ? "vkparent:/" : (pathUri.getScheme() + "://"))
                + (TextUtils.isEmpty(pathUri.getAuthority()) ? "" : pathUri.getAuthority()) + pathUri.getPath();
        HashMap<String, String> replaceMap = RouterConfig.getReplaceMap();
        // Renaming rules are looked up with the original key, not with the replacement's key.
        Map<String, String> map = RouterConfig.getParamMapping(key);

        if (replaceMap == null || replaceMap.isEmpty()) {
            return rebuildUri(pathUri, map);
        }

        if (!replaceMap.containsKey(key)) {
            return rebuildUri(pathUri, map);
        }

        try {
            Uri uri = Uri.parse(replaceMap.get(key));
            Set<String> sourceParamsName = pathUri.getQueryParameterNames();
            if (sourceParamsName.size() > 0) {
                Set<String> targetParamsName = uri.getQueryParameterNames();
                Uri.Builder builder = null;
                for (String name : sourceParamsName) {
                    if (!TextUtils.isEmpty(name) && !targetParamsName.contains(name)) {
                        String value = pathUri.getQueryParameter(name);
                        if (builder == null) {
                            builder = uri.buildUpon();
                        }
                        builder.appendQueryParameter(name, value);
                    }
                }
                if (builder != null) {
                    uri = builder.build();
                }
            }

            JSONObject p = new JSONObject();
            try {
                p.put("desc", "匹配到可替换的云端配置");
                p.put("orgin", pathUri.toString());//是指用户访问的路径
                p.put("target", uri.toString());//是指RouterConfig里配置的路径
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorEventTracker.trackEventWithProperties(AppGlobals.getContext(), "parent_app_router_replace_option", p);

            return rebuildUri(uri, map);

        } catch (Exception e) {
            e.printStackTrace();
            return rebuildUri(pathUri, map);
        }
    }

    /**
     * Rebuilds target from scheme, authority and path, then re-adds its query parameters under
     * their mapped names or, if unmapped, their own names; the fragment is dropped. With no
     * mapping or no query, target comes back unchanged.
     */
    private Uri rebuildUri(Uri target, Map<String, String> paramMapping) {
        if (paramMapping == null || paramMapping.isEmpty()) return target;

        Uri.Builder builder;

        Uri resUri = Uri.parse((TextUtils.isEmpty(target.getScheme()) ? "vkparent:/" : (target.getScheme() + "://"))
                + (TextUtils.isEmpty(target.getAuthority()) ? "" : target.getAuthority()) + target.getPath());
        Set<String> sourceParamsName = target.getQueryParameterNames();
        if (sourceParamsName.size() > 0) {
            Set<String> targetParamsName = resUri.getQueryParameterNames();
            Uri.Builder builder1 = null;
            for (String name : sourceParamsName) {
                if (!TextUtils.isEmpty(name) && !targetParamsName.contains(name)) {
                    String realName = lookupParam(name, paramMapping);
                    String value = target.getQueryParameter(name);
                    if (builder1 == null) {
                        builder1 = resUri.buildUpon();
                    }
                    builder1.appendQueryParameter(TextUtils.isEmpty(realName) ? name : realName, value);
                }
            }
            builder = builder1;
        } else {
            return target;
        }

        if (builder != null) {
            resUri = builder.build();
        }

        return resUri;
    }

    /**
     * An empty result tells the caller to keep the original parameter name.
     */
    private String lookupParam(String tag, Map<String, String> paramMapping) {
        if (paramMapping == null || paramMapping.isEmpty()) return "";
        if (!paramMapping.containsKey(tag)) return "";
        return paramMapping.get(tag);
    }
}
