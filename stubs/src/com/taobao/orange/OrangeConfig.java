// Stand-in for Taobao Orange: fetches the config index as JSON over HTTP from http://<dcHost>/orange/index, keeps the last one, resolves each group by the first candidate whose conditions match the client's candidates, and tells listeners.
package com.taobao.orange;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.taobao.orange.candidate.VersionCompare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Index format: {"groups": {"&lt;group&gt;": {"configs": {k: v}, "content": "custom text",
 * "candidates": [{"match": "app_ver&gt;=2.0&amp;grade=3", "configs": {k: v}, "content": "..."}]}}}
 */
public class OrangeConfig {
    private static final String PREFS = "orange_config_index";
    private static final String KEY_INDEX = "index";
    private static final String[] OPERATORS = {">=", "<=", "!=", ">", "<", "="};
    private static final OrangeConfig INSTANCE = new OrangeConfig();

    private final Map<String, OCandidate> candidates = new ConcurrentHashMap<>();
    private final Map<String, List<OConfigListener>> listeners = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "orange-update");
        t.setDaemon(true);
        return t;
    });
    private volatile JSONObject groups = new JSONObject();
    private volatile OConfig config;
    private volatile SharedPreferences prefs;
    private volatile String userId;

    public static OrangeConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OConfig config) {
        this.config = config;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (config.appVersion != null && !candidates.containsKey("app_ver")) {
            addCandidate(new OCandidate("app_ver", config.appVersion, VersionCompare.class));
        }
        String cached = prefs.getString(KEY_INDEX, null);
        if (cached != null) {
            try {
                groups = new JSONObject(cached).optJSONObject("groups") == null
                        ? new JSONObject() : new JSONObject(cached).getJSONObject("groups");
            } catch (JSONException ignored) {
                // a broken cache is replaced by the next update
            }
        }
        forceCheckUpdate();
    }

    public void addCandidate(OCandidate candidate) {
        candidates.put(candidate.key, candidate);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConfig(String group, String key, String defaultValue) {
        Map<String, String> configs = getConfigs(group);
        String value = configs == null ? null : configs.get(key);
        return value == null ? defaultValue : value;
    }

    public Map<String, String> getConfigs(String group) {
        JSONObject chosen = choose(group);
        if (chosen == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        JSONObject configs = chosen.optJSONObject("configs");
        if (configs != null) {
            Iterator<String> keys = configs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, configs.optString(key));
            }
        }
        return result;
    }

    public String getCustomConfig(String group, String defaultValue) {
        JSONObject chosen = choose(group);
        return chosen == null || !chosen.has("content") ? defaultValue : chosen.optString("content");
    }

    public void forceCheckUpdate() {
        final OConfig current = config;
        if (current == null || current.dcHost == null) {
            return;
        }
        executor.execute(() -> update(current));
    }

    public void registerListener(String[] groupNames, OConfigListener listener) {
        for (String group : groupNames) {
            List<OConfigListener> list = listeners.get(group);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(group, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterListener(String[] groupNames, OConfigListener listener) {
        for (String group : groupNames) {
            List<OConfigListener> list = listeners.get(group);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void unregisterListener(String[] groupNames) {
        for (String group : groupNames) {
            listeners.remove(group);
        }
    }

    private void update(OConfig current) {
        try {
            Uri.Builder uri = Uri.parse("http://" + current.dcHost + "/orange/index").buildUpon()
                    .appendQueryParameter("appKey", current.appKey)
                    .appendQueryParameter("appVersion", current.appVersion);
            if (userId != null) {
                uri.appendQueryParameter("userId", userId);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() != 200) {
                connection.disconnect();
                return;
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            }
            JSONObject index = new JSONObject(body);
            JSONObject fresh = index.optJSONObject("groups");
            if (fresh == null) {
                return;
            }
            groups = fresh;
            prefs.edit().putString(KEY_INDEX, body).apply();
            Iterator<String> names = fresh.keys();
            while (names.hasNext()) {
                String group = names.next();
                List<OConfigListener> list = listeners.get(group);
                if (list == null) {
                    continue;
                }
                for (OConfigListener listener : list) {
                    Map<String, String> args = getConfigs(group);
                    // In this stub the listener's args are the group's resolved configs; Orange
                    // itself passes metadata such as fromCache and configVersion there, and
                    // callers read the values through getConfigs.
                    listener.onConfigUpdate(group, args == null ? new HashMap<String, String>() : args);
                }
            }
        } catch (Exception e) {
            // no config server reachable: the cached index stays in force
        }
    }

    /**
     * The group's first candidate whose conditions all hold, else the group itself.
     */
    private JSONObject choose(String group) {
        JSONObject entry = groups.optJSONObject(group);
        if (entry == null) {
            return null;
        }
        JSONArray list = entry.optJSONArray("candidates");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject candidate = list.optJSONObject(i);
                if (candidate != null && matches(candidate.optString("match"))) {
                    return candidate;
                }
            }
        }
        return entry;
    }

    private boolean matches(String match) {
        if (match == null || match.trim().isEmpty()) {
            return true;
        }
        for (String condition : match.split("&")) {
            if (!holds(condition.trim())) {
                return false;
            }
        }
        return true;
    }

    private boolean holds(String condition) {
        for (String op : OPERATORS) {
            int at = condition.indexOf(op);
            if (at <= 0) {
                continue;
            }
            OCandidate candidate = candidates.get(condition.substring(0, at).trim());
            if (candidate == null || candidate.compare == null) {
                return false;
            }
            String server = condition.substring(at + op.length()).trim();
            ICandidateCompare compare = candidate.compare;
            switch (op) {
                case ">=": return compare.greaterEquals(candidate.clientVal, server);
                case "<=": return compare.lessEquals(candidate.clientVal, server);
                case "!=": return compare.equalsNot(candidate.clientVal, server);
                case ">": return compare.greater(candidate.clientVal, server);
                case "<": return compare.less(candidate.clientVal, server);
                default: return compare.equals(candidate.clientVal, server);
            }
        }
        return false;
    }
}
