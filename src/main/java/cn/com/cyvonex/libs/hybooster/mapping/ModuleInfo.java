/*
 * Holds one module's name, version, base URLs and its route map from origin URL to target URL, as
 * MappingStore rebuilds it from the database or saves it.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ModuleInfo {
    public String moduleName;
    public String version;
    String baseUrl;
    String baseStaticUrl;
    public Map<String, String> routes;

    ModuleInfo(String moduleName) {
        this.moduleName = moduleName;
        this.routes = new HashMap<>();
    }

    /**
     * A repeated origin URL replaces the earlier target, so each origin maps to one target.
     */
    void addRoute(String from, String to) {
        routes.put(from, to);
    }

    /**
     * A substring test, so baseUrl must be set; a URL with extra path or query after the base
     * still matches.
     */
    public boolean matchesBaseUrl(String url) {
        return url.contains(this.baseUrl);
    }

    public String getTargetUrl(String from) {
        return routes.get(from);
    }

    /**
     * The route map is not checked, so a module with no routes can still count as complete.
     */
    public boolean isComplete() {
        return !TextUtils.isEmpty(this.moduleName) &&
                !TextUtils.isEmpty(this.version) &&
                !TextUtils.isEmpty(this.baseUrl) &&
                !TextUtils.isEmpty(this.baseStaticUrl);
    }

}
