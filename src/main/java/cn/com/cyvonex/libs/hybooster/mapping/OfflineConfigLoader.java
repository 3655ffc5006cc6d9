/*
 * Builds the URL-to-local-file route table for one offline web package and registers it with
 * HyBooster and MappingStore. When a custom URL mapping is installed, its parse result is used and
 * the config file is never read. Otherwise the JSON file at localUrl is read, and its "page" and
 * "assets" blocks become route entries resolved against "base_url". Local paths are taken relative
 * to the directory holding the config file. Asset values are stored as "localPath,cdnUrl", which
 * HyBoosterWebViewClient later splits on the comma.
 */
package cn.com.cyvonex.libs.hybooster.mapping;

import android.text.TextUtils;

import cn.com.cyvonex.libs.hybooster.HyBooster;
import cn.com.cyvonex.libs.hybooster.HyBoosterUtils;

import java.io.File;
import java.io.FileReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class OfflineConfigLoader {

    /**
     * 离线包配置文件加载
     */
    public static void loadConfig(String module, String version, String localUrl) {
        // The custom mapping takes precedence. The return below ends the call even when parse
        // gives null or an incomplete module, so nothing is registered in that case.
        if (HyBooster.INSTANCE.getCustomUrlMapping() != null) {
            ModuleInfo moduleInfo = HyBooster.INSTANCE.getCustomUrlMapping().parse(module, version, localUrl);
            if (moduleInfo != null && moduleInfo.isComplete()) {
                // 添加域名到路由表
                HyBooster.INSTANCE.addRouterTable(moduleInfo);
                MappingStore.getInstance().saveModule(moduleInfo);
            }
            return;
        }

        // A missing config file registers nothing and raises no error; read or JSON errors are
        // caught at the end, also leaving nothing registered.
        File file = new File(localUrl);
        if (file.exists()) {
            try {
                FileReader fileReader = new FileReader(localUrl);
                StringBuilder sb = new StringBuilder();
                char[] chars = new char[2 * 1024];

                int len;
                while ((len = fileReader.read(chars)) != -1) {
                    sb.append(chars, 0, len);
                }
                fileReader.close();
                String cacheValue = sb.toString();

                JSONObject zipOfflineConfig = new JSONObject(cacheValue);

                final String serverDomain = zipOfflineConfig.optString("base_url");
                final String serverAssetCDN = zipOfflineConfig.optString("cdn_base");
                final String localFolderName = zipOfflineConfig.optString("local_folder_name");
                String baseUrl = serverDomain.endsWith("/") ? serverDomain.substring(0, serverDomain.length() - 1) : serverDomain;
                //遍历page块 key-value
                JSONObject pageConfig = zipOfflineConfig.optJSONObject("page");
                Map<String, String> cacheMap = new HashMap<>();
                if (pageConfig != null) {
                    Iterator iterator = pageConfig.keys();
                    while (iterator.hasNext()) {
                        final String key = (String) iterator.next();
                        final JSONObject valueJo = pageConfig.optJSONObject(key);
                        if (valueJo != null) {
                            String online = valueJo.optString("online");
                            String local = valueJo.optString("local");
                            String page_name = valueJo.optString("page_name");
                            String htmlPath = "";
                            // For online "/home/main.html", htmlPath stays "/home/main.html" and
                            // online becomes "/home". For online "/home" with an empty page_name,
                            // htmlPath becomes "/home/index.html".
                            if (HyBoosterUtils.isHtmlUrl(online)){
                                htmlPath = online;
                                online = online.substring(0, online.lastIndexOf("/"));
                            } else {
                                htmlPath = online + "/" + (TextUtils.isEmpty(page_name) ? "index.html" : page_name);
                            }
                            // The directory URL maps to the bare page_name, not to a file path;
                            // the HTML URL on the next entry maps to the real local file.
                            cacheMap.put(baseUrl + online, page_name);
                            //KEY=http://192.168.1.1/首页/getAppBaseInfo:res?param1=1&param2=2  VALUE=/local/h5_version/首页/index.html
                            cacheMap.put(baseUrl + htmlPath, getParentPath(localUrl) + local);
                        }
                    }
                }
                //遍历assets块 key-value
                JSONObject assetsConfig = zipOfflineConfig.optJSONObject("assets");
                if (assetsConfig != null) {
                    Iterator iterator = assetsConfig.keys();
                    while (iterator.hasNext()) {
                        final String key = (String) iterator.next();
                        //js/utility.js
                        final String value = assetsConfig.optString(key);
                        String currentBaseUrl;
                        if (TextUtils.isEmpty(localFolderName)) {
                            currentBaseUrl = baseUrl;
                        } else { //如果线下需要zip文件名作为url路径 则需要去掉特殊情况
                            currentBaseUrl = baseUrl;
                            String temp = localFolderName.startsWith("/") ? localFolderName : "/" + localFolderName;
                            if (key.startsWith(temp)) {
                                currentBaseUrl = baseUrl.replace(temp, "");
                            }
                        }
                        //离线包配置中包含../时，需要把基础的baseUrl删除掉url最后一级目录地址
                        if (key.contains("../")) {
                            try {
                                // Without the trailing slash, URL resolution would treat the last
                                // segment as a file and replace it instead of resolving relative
                                // to it.
                                if (!currentBaseUrl.endsWith("/")) {
                                    currentBaseUrl = currentBaseUrl + "/";
                                }
                                String keyTemp = key;
                                if (keyTemp.startsWith("/")) {
                                    keyTemp = keyTemp.substring(1);
                                }
                                URL baseUrlUrl = new URL(currentBaseUrl);
                                //return https://xxxxxxxxxxx.cloudfront.net/common/
                                currentBaseUrl = (new URL(baseUrlUrl, keyTemp)).toString();
                                cacheMap.put(currentBaseUrl, getParentPath(localUrl) + (keyTemp.startsWith("/")?keyTemp:"/"+keyTemp) + "," + serverAssetCDN + value);
                                continue;
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                        }
                        // The key is expected to start with "/", so a trailing slash here would
                        // produce "//".
                        if (currentBaseUrl.endsWith("/")) {
                            currentBaseUrl = currentBaseUrl.substring(0, currentBaseUrl.length()-1);
                        }
                        //KEY=http://192.168.1.1/common/js/utility.js
                        // VALUE=/local/h5_version/common/js/utility.js
                        cacheMap.put(currentBaseUrl + key, getParentPath(localUrl) + key + "," + serverAssetCDN + value);
                    }
                }
                // The module is built only after every entry has been collected, so a parse
                // failure above never registers a partial table.
                ModuleInfo moduleInfo = new ModuleInfo(module);
                moduleInfo.version = version;
                moduleInfo.baseUrl = baseUrl;
                moduleInfo.baseStaticUrl = serverAssetCDN;
                moduleInfo.routes.putAll(cacheMap);

                // 添加域名到路由表
                HyBooster.INSTANCE.addRouterTable(moduleInfo);
                MappingStore.getInstance().saveModule(moduleInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the text before the last "/": "/data/pkg/config.json" gives "/data/pkg". A path with
     * no "/" makes substring throw, which the catch in loadConfig absorbs.
     */
    private static String getParentPath(String currentPath) {
        return currentPath.substring(0, currentPath.lastIndexOf("/"));
    }


}
