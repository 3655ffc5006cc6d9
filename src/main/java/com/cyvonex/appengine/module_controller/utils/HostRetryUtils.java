/*
 * Runs domain failover for a web page loaded through an AEWebBridge and reports each step to
 * analytics. updateHostList reads the backup-host configuration, falling back to a copy cached in
 * shared preferences. It decodes that text and fills the shared static lists of backup domain
 * entries and retryable error codes. On each load error, checkErrorDes checks the code, picks the
 * first entry whose regex matches the URL, and reloads the same URL on that entry's next host,
 * advancing a shared cursor. loadSuccess and loadFail reset the cursor and every entry's index, so
 * the next error starts again at the first host. All state is static, with no locking, and release
 * clears it.
 */
package com.cyvonex.appengine.module_controller.utils;

import android.net.Uri;

import cn.com.cyvonex.libs.rookieconfig.RookieConfigHolder;

import com.alibaba.fastjson.JSONArray;
import com.cyvonex.apm.eventenum.EventType;
import com.cyvonex.appengine.module_controller.bean.HostRetry;
import com.cyvonex.appengine.module_controller.bridge.AECommonBridge;
import com.cyvonex.appengine.module_controller.bridge.AEWebBridge;
import com.cyvonex.appengine.module_controller.bridge.AEWebViewClient;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.study.utils.SharePreUtil;
import com.cyvonex.study.utils.Vklogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HostRetryUtils {

    /**
     * Holds the URL passed to the last updateHostList, with null stored as an empty string. It is
     * sent as originUrl in the reports, and loadSuccess treats a success on any other URL as a
     * retry success.
     */
    private static String originUr = "";
    /**
     * 是否开启超时
     */
    public static boolean timeOutOpen = false;
    /**
     * 超时时长，默认15s
     */
    public static int timeOut = 15000;
    /**
     * 备用域名列表
     */
    private static List<HostRetry> domains;
    /**
     * 超时的url集合
     */
    public static HashMap<String, Integer> timeOutMap;

    /**
     * The list is created lazily, so loops in loadSuccess and loadFail never meet null.
     * checkErrorDes reads the field directly, and a null there turns retry off.
     */
    public static List<HostRetry> getDomains() {
        if (domains == null) {
            domains = new ArrayList<HostRetry>();
        }
        return domains;
    }
    /**
     * Uses the same lazy creation for the map of timed-out URLs.
     */
    public static HashMap<String, Integer> getTimeOutMap() {
        if (timeOutMap == null) {
            timeOutMap = new HashMap<>();
        }
        return timeOutMap;
    }

    /**
     * 从超时集合中移除指定的url。
     * @param domain
     */
    public static void clearTimeOutMap(String domain){
        if(domain==null){
            return;
        }
        // The map is logged before and after the removal so the change shows up in the reports.
        sensorData("domain 开始移除已经失效的url：" + domain+" 旧集合数据："+getTimeOutMap().toString());
        Set<String> ase = getTimeOutMap().keySet();
        for (String as : ase) {
            if(domain.equals(as)){
                // Leaving the loop right after the removal stops the for-each from going on over
                // the key set it has just changed. Keys are unique, so at most one entry is
                // removed.
                Integer remove = getTimeOutMap().remove(as);
                break;
            }
        }
        sensorData("domain 移除完毕你已经失效的 新集合数据："+getTimeOutMap().toString());
    }
    /**
     * 想要重试的错误码列表
     */
    private static List<Integer> errorCodes;

    public static List<Integer> getErrorCodes() {
        if (errorCodes == null) {
            errorCodes = new ArrayList<Integer>();
        }
        return errorCodes;
    }

    /**
     * 重置所有重试状态
     */
    public static void release() {
        // With a null client, loadFail resets the shared preferences, the entry indexes and the
        // cursor, but sends no report.
        loadFail(null, 0, null, null);
        // With both lists null, checkErrorDes returns false for every error until updateHostList
        // runs again.
        domains = null;
        errorCodes= null;
        //页面滑动埋点index 0
        TraceHelperUtil.TRACE_INDEX = 0;
        //埋点id默认
        TraceHelperUtil.TRACE_ID = "default";
        if (timeOutMap != null) {//集合数据
            timeOutMap.clear();
        }
        // Without this map, trackData sends only the raw code under number_another.
        normalCode = null;
    }

    //记录下loadUrl的时候的序号
    public static int loadIndex = 0;
    //记录下loadUrl的某一次重试的时候的序号
    static int webErrorRetryIndex = 0;
    //记录每次重试的域名，机会只用一次
    static ArrayList<String> mbhost;
    //记录当前重试的配置信息
    static HostRetry hostRetry;

    /**
     * 外部调用初始化
     */
    public static void updateHostList(String host) {
        sensorDatakey("触发域名初始加载url:" + host, "VKAE_Room_Web_Origin_Load");
        originUr = host == null ? "" : host;

        // The old lists are emptied first, so if the new config cannot be read or parsed, no entry
        // matches and no retry happens.
        getDomains().clear();
        getErrorCodes().clear();
        // Maps the error code that checkErrorDes receives to the code that trackData reports. For
        // example, -8 and -10000 are both reported as 10001, and a code not in the table sends no
        // "code" field.
        normalCode = new HashMap<>();
        normalCode.put(-8, 10001);
        normalCode.put(-2, 10002);
        normalCode.put(-6, 10003);
        normalCode.put(-1, 10006);
        normalCode.put(-11, 10010);
        normalCode.put(-10000, 10001);
        //请求获取备用域名的list
        RookieConfigHolder.getInstance().refresh();
        RookieConfigHolder.getInstance().getString("roomkit_host_retry", "list", "false");
        String decodeStr = RookieConfigHolder.getInstance().getString("roomkit_host_retry", "list", "false");//备用域名列表
        String decodeTimedOS = RookieConfigHolder.getInstance().getString("roomkit_host_retry", "openTimeOut", "false");//是否开启超时false/true
        String decodeTime = RookieConfigHolder.getInstance().getString("roomkit_host_retry", "timeOut", "0");//时间
        // Both values are parsed in one try block. A bad timeOut string leaves timeOutOpen already
        // set and timeOut at its previous value, and the error is ignored. Boolean.valueOf gives
        // false for anything except "true" in any letter case.
        try {
            timeOutOpen = Boolean.valueOf(decodeTimedOS);
            timeOut = Integer.parseInt(decodeTime);
        } catch (Exception ex) {

        }
        // The placeholder "false" counts as missing. A real value is cached in shared preferences;
        // otherwise the copy cached by an earlier call is used, which itself defaults to "false".
        if (decodeStr != null && decodeStr.length() != 0 && !decodeStr.equals("false")) {
            SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "AppEngineRoomkitretryHost", decodeStr);
        } else {
            decodeStr = SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "AppEngineRoomkitretryHost", "false");
        }
        // decode unwraps repeated URL encoding and returns null for a malformed escape. A null or
        // empty result stops here and leaves both lists empty.
        String backup = KitDecodeUtil.decode(decodeStr);
        sensorData("domain域名备用列表原始数据" + backup);
        sensorData("domain 配置是否开启超时" + timeOutOpen);
        sensorData("domain 配置超时时长" + timeOut);
        if(backup==null||backup.length()<=0){
            return;
        }
        try {
            // Expects a JSON object whose BACKUP_DOMAINS and HIT_ERROR_CODES fields hold JSON
            // array text. optString gives an empty string when a field is absent.
            JSONObject jsonObject = new JSONObject(backup);
            String domain = jsonObject.optString("BACKUP_DOMAINS");
            String code = jsonObject.optString("HIT_ERROR_CODES");
            // A fastjson parse failure or a null result is caught below and only logged.
            domains = JSONArray.parseArray(domain, HostRetry.class);
            sensorData("domain域名备用列表" + domains.toString());
            errorCodes = JSONArray.parseArray(code, Integer.class);
            sensorData("domain原始错误码率" + errorCodes.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载出错时检查错误码与正则，命中则替换为备用域名重新加载
     *
     * @param code
     * @param des
     * @param bridge
     * @param currentUrl
     */
    public static boolean checkErrorDes(int code, String des, AECommonBridge bridge, String currentUrl, AEWebViewClient client) {//当前请求中的url
        // Retry needs a web bridge and both lists; otherwise only the final-failure event is sent.
        // The method returns true only when a reload on a backup host has been started.
        if (bridge != null && domains != null && errorCodes != null && bridge instanceof AEWebBridge) {
        } else {
            //条件不满足时只做埋点
            trackData(code, currentUrl, des);
            return false;
        }


        // The error code must equal one of the configured codes, or the sequence ends through
        // loadFail.
        boolean isinclude = false;//是否命中重试错误码
        //---------------check1：错误码对比
        for (int x = 0; x < errorCodes.size(); x++) {
            if (code == errorCodes.get(x)) {
                isinclude = true;
                break;
            }
        }
        sensorData("domain 是否匹配错误码Tag" + isinclude + "|" + code + "|" + des + "|" + currentUrl);
        if (!isinclude) {//错误码不在重试列表内，不触发重试
            trackData(code, currentUrl, des);
            sensorData("domain 备用域名列表重试结束，仍然报错，则WK报错|当前索引：" + webErrorRetryIndex + "|集合长度：" + (mbhost == null ? 0 : mbhost.size()));
            loadFail(client, code, currentUrl, "否匹配错误码Tag");
            return isinclude;
        }
        //错误码命中，首次重试时按正则查找对应的备用域名
        if (webErrorRetryIndex == 0) {
            // The regex search runs only at the start of a sequence, and the first matching entry
            // wins. Later errors in the same sequence reuse that entry's host list without
            // matching again, even though the failing URL is then on a backup host.
            for (int i = 0; i < domains.size(); i++) {
                if (CommUtils.matchRegx(domains.get(i).getRegx(), currentUrl)) {
                    //正则匹配了
                    mbhost = domains.get(i).getHost();
                    hostRetry = domains.get(i);
                    // The entry's index is reset to 0 by loadSuccess and loadFail, so a new
                    // sequence normally starts at the entry's first host.
                    webErrorRetryIndex = domains.get(i).getIndex();
                    sensorData("domain 匹配正则，是否属于目标域名list为" + mbhost.toString() + "|当前索引：" + webErrorRetryIndex
                            + "|当前集合长度：" + domains.get(i).getHost().size()
                    );
                    break;
                } else {
                    sensorData("domain 不匹配正则，否属于目标域名list");
                }
            }
        }
        //如果mbhost为空，说明正则都没匹配中，就不重试
        if (mbhost == null || mbhost.size() == 0 || hostRetry == null) {
            // This branch is reached when no entry matched, or when the matched entry has an empty
            // host list.
            sensorData("domain 正则不匹配，不予重试" + currentUrl);
            trackData(code, currentUrl, des);
            sensorData("domain 备用域名列表重试结束，仍然报错，则WK报错|当前索引：" + webErrorRetryIndex + "|集合长度：" + (mbhost == null ? 0 : mbhost.size()));
            loadFail(client, code, currentUrl, "domain 正则不匹配，不予重试");
            return isinclude;
        }
        //从集合中获取host，继续匹配
        //从0依次试
        if (webErrorRetryIndex >= mbhost.size()) {
            // Example with hosts [a, b]: the first error loads a and the cursor becomes 1, the
            // second loads b and it becomes 2, and the third finds 2 >= 2 and fails here. loadFail
            // then resets the cursor.
            sensorData("domain 备用域名列表重试结束，仍然报错，则WK报错|当前索引：" + webErrorRetryIndex + "|集合长度：" + mbhost.size());
            trackData(code, currentUrl, des);
            loadFail(client, code, currentUrl, "domain 备用域名列表重试结束，仍然报错，则WK报错");
            return false;
        } else {
            sensorData("domain 轮训不结束，可继续重试 当前索引：" + webErrorRetryIndex + "|集合长度：" + mbhost.size());
        }
        //首次重试时上报
        if (webErrorRetryIndex == 0 && client != null && client.mController != null) {
            // This report is sent only while the cursor is 0, that is, when the first host of a
            // sequence is about to be tried.
            HashMap<String, String> valueParams = new HashMap<>();
            valueParams.put("originUrl", originUr);
            valueParams.put("retryUrl", "" + currentUrl);
            valueParams.put("目标新域名", "" + mbhost.get(webErrorRetryIndex));
            valueParams.put("code", "" + code);
            valueParams.put("msg", "第一次重试");
            valueParams.put("type", "loadretryFIRST");
            client.mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂错误码统计", valueParams);
            sensorDatakey("开始触发重试url:" + currentUrl + " code:" + code, "VKAE_Room_Web_Start_Retry");
        }
        //域名替换
        String target = null;
        Uri u = null;
        // If parsing throws, u stays null and the attempt is reported as failed below.
        try {
            u = Uri.parse(currentUrl);
        } catch (Exception s) {
        }

        if (u == null || u.toString().length() == 0) {
            trackData(code, currentUrl, des);
            sensorData("domain 备用域名列表重试结束，仍然报错，则WK报错|当前索引：" + webErrorRetryIndex + "|集合长度：" + mbhost.size());
            //error上传
            loadFail(client, code, currentUrl, "uri==null");
            return false;
        }
        // 允许重试
        //用备用host拼出新的url
        target = mbhost.get(webErrorRetryIndex);
        StringBuilder sb = new StringBuilder();
        sb.append(u.getScheme());
        sb.append("://");
        sb.append(target);
        sb.append(u.getEncodedPath());
        String fragment = u.getEncodedFragment();
        // The query is copied as it was encoded, so repeated keys, escapes and "+" stay as they
        // were.
        String query = u.getEncodedQuery();
        if (query != null) {
            sb.append("?");
            sb.append(query);
        }
        // 追加fragment
        if (fragment != null) {
            sb.append("#");
            sb.append(fragment);
        }
        sensorData("domain 替换host的新url为" + sb.toString() + "|当前索引：" + webErrorRetryIndex + "|集合长度：" + mbhost.size());
        // Passes code 0, which has no normalCode entry, with the new URL as currentUrl and the
        // failing URL as target.
        trackDataRetry(0, sb.toString(), currentUrl);
        ((AEWebBridge) bridge).loadUrl(sb.toString());//重试
        //更新重试索引
        webErrorRetryIndex++;
        // hostRetry is the same object held in domains, so the advanced index stays in that entry
        // until loadSuccess or loadFail resets every entry.
        hostRetry.setIndex(webErrorRetryIndex);
        return true;

    }

    /**
     * 页面加载成功，重置重试状态
     */
    public static void loadSuccess(String currentUrl, AEWebViewClient client) {
        // Resets every entry's index and, below, the shared cursor, so the next error starts a
        // fresh sequence at the first host.
        for (int x = 0; x < getDomains().size(); x++) {
            getDomains().get(x).setIndex(0);
        }
        // Overwrites the stored error URL, description, error code and load start time with their
        // defaults.
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-des", "default");
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", "default");
        SharePreUtil.saveIntData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-errorCode", 0);
        SharePreUtil.saveLongData(ApplicationHelper.getAppContext(), "aeroomkit_startload_time", 0L);
        //重置成default
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagUrl", "default-tag");
        //不用清理timeOutmap
        mbhost = null;//记录每次重试的域名，机会只用一次
        hostRetry = null;//记录当前重试的配置信息
        webErrorRetryIndex = 0;//记录下loadUrl的次数
        // 如果当前url不等于原始url，则是重试
        if (currentUrl != null && !currentUrl.equals(originUr)) {
            // The report needs a client with a controller. The key-node event also leaves out the
            // URL stored under "ae-originUrl".
            if (client != null && client.mController != null) {
                HashMap<String, String> valueParams = new HashMap<>();
                valueParams.put("originUrl", originUr);
                valueParams.put("retryUrl", "" + currentUrl);
                valueParams.put("type", "loadSuccess域名重试成功了");
                client.mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂错误码统计", valueParams);
                //排除原始url，防止刷新触发埋点
                if (!currentUrl.equals(SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-originUrl", ""))) {
                    sensorDatakey("触发域名重试成功url:" + currentUrl + " code:" + 200, "VKAE_Room_Web_Retry_Success");
                }

            }
        }
    }

    /**
     * 加载失败或不予重试时，重置重试状态并上报
     */
    public static void loadFail(AEWebViewClient client, int code, String currentUrl, String msg) {
        // Performs the same reset as loadSuccess. release also uses it with a null client, in
        // which case nothing is reported.
        for (int x = 0; x < getDomains().size(); x++) {
            getDomains().get(x).setIndex(0);
        }
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-des", "default");
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagErrorUrl", "default");
        SharePreUtil.saveIntData(ApplicationHelper.getAppContext(), "domainTagErrorUrl-errorCode", 0);
        //重置成default
        SharePreUtil.saveStringData(ApplicationHelper.getAppContext(), "domainTagUrl", "default-tag");
        SharePreUtil.saveLongData(ApplicationHelper.getAppContext(), "aeroomkit_startload_time", 0L);
        mbhost = null;//记录每次重试的域名，机会只用一次
        hostRetry = null;//记录当前重试的配置信息
        webErrorRetryIndex = 0;//记录下loadUrl的次数
        //错误上报
        if (client != null && client.mController != null) {
            HashMap<String, String> valueParams = new HashMap<>();
            valueParams.put("originUrl", originUr);
            valueParams.put("retryUrl", "" + currentUrl);
            valueParams.put("code", "" + code);
            valueParams.put("msg", "" + msg);
            valueParams.put("type", "loadFail域名重试失败或被取消（不符合重试配置条件，不命中错误码等原因）");
            client.mController.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂错误码统计", valueParams);

        }
    }

    //WebView错误码到上报错误码的映射
    public static HashMap<Integer, Integer> normalCode;

    //最终失败埋点
    private static void trackData(int code, String currentUrl, String des) {
        // A null URL sends no event.
        if (currentUrl == null) {
            return;
        }
        try {
            HashMap<String, Object> valueParams = new HashMap<>();
            // For about:blank, the host, path and query fields are left out. Only the names of the
            // query parameters are sent, not their values.
            if (!currentUrl.contains("about:blank")) {
                Uri currentu = Uri.parse(currentUrl);
                valueParams.put("$url_host", currentu.getHost());
                valueParams.put("$url_path", currentu.getPath());
                valueParams.put("$url_query", currentu.getQueryParameterNames().toString());
            }
            valueParams.put("message", "最终重试失败:" + des);
            // The mapped code is sent when the table has one, and the raw code is always sent
            // under number_another.
            if (normalCode != null && normalCode.get(code) != null) {
                valueParams.put("code", normalCode.get(code));
            }

            valueParams.put("number_another", code);
            valueParams.put("tTraceId", TraceHelperUtil.TRACE_ID);
            valueParams.put("$latest_referrer", currentUrl);
            // The remaining fields come from shared preferences and TraceHelperUtil, defaulting to
            // an empty string or 0 when unset.
            valueParams.put("$url", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-originUrl", ""));
            valueParams.put("current_page", TraceHelperUtil.TRACE_INDEX);
            valueParams.put("class_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-onlineClassId", ""));
            valueParams.put("room_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "engine_roomid", ""));
            valueParams.put("current_page", TraceHelperUtil.TRACE_INDEX);
            valueParams.put("num1", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_workmode", 0));
            valueParams.put("number_other", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_role", 0));
            valueParams.put("num2", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_apptype", 0));

            TraceHelperUtil.traceEvent(EventType.business, "VKAE_Room_Web_User_Error", "VKAE_Room_Web_User_Error",
                    "页面最终加载失败"
                    , valueParams);
            sensorDatakey("触发域名重试失败url:" + currentUrl + " code:" + code, "VKAE_Room_Web_Retry_Fail");
        } catch (Exception ex) {
            // Any exception while building or sending the event becomes a fallback event carrying
            // the exception text, so reporting never throws into the retry flow.
            HashMap<String, Object> valueParams = new HashMap<>();
            valueParams.put("message", "打点出现exception" + ex.toString());
            TraceHelperUtil.traceEvent(EventType.business, "VKAE_Room_Web_User_Error", "VKAE_Room_Web_User_Error", "打点出现crash"
                    , valueParams);
        }
    }

    //尝试重试单次打点
    private static void trackDataRetry(int code, String currentUrl, String target) {
        // Sends one event per retry attempt, with the same fields as trackData. The message
        // records the cursor before it is incremented and the size of the host list.
        if (currentUrl == null) {
            return;
        }
        try {
            HashMap<String, Object> valueParams = new HashMap<>();
            if (!currentUrl.contains("about:blank")) {
                Uri currentu = Uri.parse(currentUrl);
                valueParams.put("$url_host", currentu.getHost());
                valueParams.put("$url_path", currentu.getPath());
                valueParams.put("$url_query", currentu.getQueryParameterNames().toString());
            }

            valueParams.put("message", "domain 轮训不结束，可继续重试 当前索引：" + webErrorRetryIndex + "|集合长度：" + mbhost.size());
            if (normalCode != null && normalCode.get(code) != null) {
                valueParams.put("code", normalCode.get(code));
            }

            valueParams.put("number_another", code);
            valueParams.put("tTraceId", TraceHelperUtil.TRACE_ID);
            valueParams.put("$latest_referrer", currentUrl);
            // As called from checkErrorDes, target is the URL that failed and currentUrl is the
            // rewritten one.
            valueParams.put("$element_target_url", target);
            valueParams.put("$url", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-originUrl", ""));
            valueParams.put("current_page", TraceHelperUtil.TRACE_INDEX);
            valueParams.put("class_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "ae-onlineClassId", ""));
            valueParams.put("room_id", SharePreUtil.getStringData(ApplicationHelper.getAppContext(), "engine_roomid", ""));
            valueParams.put("current_page", TraceHelperUtil.TRACE_INDEX);
            valueParams.put("num1", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_workmode", 0));
            valueParams.put("number_other", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_role", 0));
            valueParams.put("num2", SharePreUtil.getIntData(ApplicationHelper.getAppContext(), "engine_apptype", 0));

            TraceHelperUtil.traceEvent(EventType.business, "VKAE_Room_Web_Retry", "VKAE_Room_Web_Retry",
                    "重试一次"
                    , valueParams);
        } catch (Exception ex) {
            HashMap<String, Object> valueParams = new HashMap<>();
            valueParams.put("message", "打点出现exception" + ex.toString());
            TraceHelperUtil.traceEvent(EventType.business, "VKAE_Room_Web_Retry", "VKAE_Room_Web_Retry", "重试一次打点出现crash"
                    , valueParams);
        }
    }

    /**
     * 域名重试埋点
     */
    public static void sensorData(String msg) {
        // Each step of the retry flow is logged locally and sent under one fixed event name.
        // Exceptions are only printed, so logging never interrupts a retry.
        try {
            Vklogger.e(msg);
            HashMap<String, String> jsonMap = new HashMap<>();
            jsonMap.put("msg", msg);
            TraceHelperUtil.sensorsTrigger("ENGINE_CLASSROOM_TAG:-VKAE_Room_Web", "域名重试打点", jsonMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 域名重试关键节点埋点
     */
    public static void sensorDatakey(String msg, String key) {
        // Works like sensorData, but the event name ends with the given key, so milestones such as
        // the origin load, retry start, success and failure can be told apart.
        try {
            Vklogger.e(msg);
            HashMap<String, String> jsonMap = new HashMap<>();
            jsonMap.put("msg", msg);
            TraceHelperUtil.sensorsTrigger("ENGINE_CLASSROOM_TAG:-" + key, "域名重试关键节点打点", jsonMap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
