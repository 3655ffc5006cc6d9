/*
 * Holds the router's replace and degrade rules in static state and refreshes them from a remote
 * JSON file. fetchRemoteConfig starts a background task that first loads the copy cached in
 * RouterPreferences, then downloads the remote file, reports the raw result as a sensor event and
 * parses it. A good download is parsed and cached, while an empty or unparsable one makes the task
 * revert to the cached copy. Both load paths end with a non-null config whose replace map has the
 * built-in rules merged in without overriding configured keys, and the fixed parameter-renaming
 * rules are built lazily on first request.
 */
package com.cyvonex.app.router;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cyvonex.app.framework.runtime.AppGlobals;
import com.cyvonex.app.net.config.APIConfig;
import com.cyvonex.app.router.preferences.RouterPreferences;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.utils.io.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class RouterConfig {

    private static final String configUrl = "https://resource.app.example/app/config/router/vkparent_router_config.json";

    /**
     * Null until the fetch task first runs, so the getters return null before that; afterwards the
     * task reassigns it on its background thread.
     */
    private static RouterConfigModel config;
    private static Map<String, Map<String, String>> paramMappings;

    public static HashMap<String, String> getReplaceMap() {
        if (config == null) return null;
        return config.getReplaceMap();
    }

    /**
     * Null when no config is loaded or it has no degrade section.
     */
    public static HashMap<String, String> getDegradeMap2() {
        if (config == null) return null;
        if (config.getDegrade() == null) return null;
        return config.getDegrade().getDegradeMap();
    }

    public static String getDefaultDegrade2() {
        if (config == null) return null;
        if (config.getDegrade() == null) return null;
        return config.getDegrade().getDefaultDegrade();
    }

    public static void fetchRemoteConfig() {
        new ConfigFetchTask().execute(configUrl);
    }

    private static class ConfigFetchTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // Loading the cached copy first makes the previous rules available while the download
            // is still in progress.
            loadConfig();

            String configJson = downloadConfig(params[0]);

            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
                // A failed download is recorded as the literal text null.
                jsonObject.put("config_info", (configJson == null) ? "null" : configJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SensorEventTracker.trackEventWithProperties(AppGlobals.getContext(), "parent_app_router_server_config", jsonObject);

            try {
                if (TextUtils.isEmpty(configJson)) {
                    config = JSONObject.parseObject(RouterPreferences.getRouterControlConfig(AppGlobals.getContext()), RouterConfigModel.class);
                } else {
                    try {
                        config = JSONObject.parseObject(configJson, RouterConfigModel.class);
                        // The response is cached only after it parses, so a malformed download
                        // never replaces the last good copy.
                        RouterPreferences.saveRouterControlConfig(AppGlobals.getContext(), configJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                        config = JSONObject.parseObject(RouterPreferences.getRouterControlConfig(AppGlobals.getContext()), RouterConfigModel.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                config = null;
                return null;
            } finally {
                if (config == null) {
                    config = new RouterConfigModel();
                }
                if (config.getReplaceMap() == null) {
                    config.setReplaceMap(new HashMap<String, String>());
                }
                Map<String, String> replaceMap = defaultReplaceMap();
                if (replaceMap != null && !replaceMap.isEmpty()) {
                    for (String k : replaceMap.keySet()) {
                        // Configured entries take precedence: a built-in rule is added only for
                        // keys the loaded config leaves out.
                        if (config.getReplaceMap().containsKey(k)) continue;
                        config.getReplaceMap().put(k, replaceMap.get(k));
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the response body as a string, or null when connecting or reading throws an
     * IOException.
     */
    private static String downloadConfig(String url) {
        String result = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Charset", "UTF-8");
            connection.connect();
            InputStream input = connection.getInputStream();
            result = StreamUtils.readString(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    // 内置的替换规则
    private static Map<String, String> defaultReplaceMap() {
        // Page paths map to tabs of the home route: diverter 0, book list 1, accompany 2, finished
        // list 3, user center 4.
        Map<String, String> map = new HashMap<>();
        map.put("vkparent://app/diverter", "vkparent://app/home?tab=0");
        map.put("vkparent://class/booklist", "vkparent://app/home?tab=1");
        map.put("vkparent://class/accompany", "vkparent://app/home?tab=2");
        map.put("vkparent://class/finishedlist", "vkparent://app/home?tab=3");
        map.put("vkparent://app/usercenter", "vkparent://app/home?tab=4");
        map.put("vkparent://class/live", "vkparent://classroom/jk");
        map.put("vkparent://class/playback", "vkparent://classroom/1v1/playback");

        //添加 vkparent://app/message 业务代码指向
        map.put("vkparent://app/message", "vkparent://app/browser?url=" + URLEncoder.encode(APIConfig.sHost + "/parents/setting/msg/?_tbc=h"));
        // Both message paths open the browser route on the same page under APIConfig.sHost,
        // URL-encoded so it travels as a single url query value.
        map.put("vkparent://app/message/submessage", "vkparent://app/browser?url=" + URLEncoder.encode(APIConfig.sHost + "/parents/setting/msg/?_tbc=h"));
        return map;
    }

    /**
     * Built once on first call; the only rule renames the playback route's onlineClassId parameter
     * to classId.
     */
    private static Map<String, Map<String, String>> getParamMappings() {
        if (paramMappings == null) {
            Map<String, String> params;

            paramMappings = new HashMap<>();

            params = new HashMap<>();
            params.put("onlineClassId", "classId");
            paramMappings.put("vkparent://class/playback", params);
        }

        return paramMappings;
    }

    /**
     * Returns null for an empty link or for a link without renaming rules.
     */
    public static Map<String, String> getParamMapping(String link) {
        return TextUtils.isEmpty(link) ? null : RouterConfig.getParamMappings().get(link);
    }

    /**
     * Applies the same normalisation as the fetch task's finally block to the cached copy; a read
     * or parse failure leaves an empty model plus the built-in rules.
     */
    private static void loadConfig() {
        try {
            config = JSONObject.parseObject(RouterPreferences.getRouterControlConfig(AppGlobals.getContext()), RouterConfigModel.class);
        } catch (Exception e) {
            config = null;
        }
        if (config == null) {
            config = new RouterConfigModel();
        }
        if (config.getReplaceMap() == null) {
            config.setReplaceMap(new HashMap<String, String>());
        }

        Map<String, String> replaceMap = defaultReplaceMap();
        if (replaceMap != null && !replaceMap.isEmpty()) {
            for (String k : replaceMap.keySet()) {
                if (config.getReplaceMap().containsKey(k)) continue;
                config.getReplaceMap().put(k, replaceMap.get(k));
            }
        }
    }
}
