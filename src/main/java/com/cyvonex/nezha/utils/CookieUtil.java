/*
 * Pushes login identity into WebView cookies through Android's CookieManager and reports each step
 * to EventTracker. syncCookies rebuilds the shared AEAccount.cookie list from AccountHelper values
 * and a class id. syncWebCookies then clears session cookies and sets two isFromApp cookies plus
 * every list entry on the page URL. It tracks both what it set and what CookieManager reads back.
 * setWebCookies instead sets NetApi parameter and student cookies and, for logged-in users, adds
 * token cookies chosen by URL prefix.
 */
package com.cyvonex.nezha.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.cyvonex.appengine.module_controller.bean.AEAccount;
import com.cyvonex.appengine.module_controller.utils.DateUtil;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.net.NetApi;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.tracking.EventTracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CookieUtil {
    /**
     * The static list is cleared and refilled in place, so any holder of the same list reference
     * sees the new values. syncWebCookies runs last because it reads that list.
     */
    public static void syncCookies(String path,String onlineClassId){
        if (AEAccount.cookie != null) {
            AEAccount.cookie.clear();
        } else {
            AEAccount.cookie = new ArrayList<>();
        }
        AEAccount.cookie.add("token=" + AccountHelper.getToken() + ";");
        AEAccount.cookie.add("mbparentid=" + AccountHelper.getUnionId() + ";");
        AEAccount.cookie.add("mbstudentid=" + AccountHelper.getStudentId() + ";");
        AEAccount.cookie.add("studentId=" + AccountHelper.getStudentId() + ";");
        AEAccount.cookie.add("mbfamilyid=" + AccountHelper.getFamilyId() + ";");
        AEAccount.cookie.add("Authorization=parent " + AccountHelper.getUnionId() + " " + AccountHelper.getToken() + ";");
        AEAccount.cookie.add("onlineClassId=" + onlineClassId + ";");

        LogUtils.logDebug("--business_set_classroomSDK_cookie--" + AEAccount.cookie.toString());
        JSONObject cookieJson = new JSONObject();
        try {
            // Serialization failures are swallowed, so the tracked event can carry an empty JSON
            // object.
            cookieJson.put("param", new Gson().toJson(AEAccount.cookie));
        } catch (Exception e) {
        }
        EventTracker.trackCookie("business_set_classroomSDK_cookie", cookieJson);
        syncWebCookies(path);
    }
    /**
     * Expects AEAccount.cookie to be non-null; syncCookies is the method shown here that creates
     * it.
     */
    public static void syncWebCookies(String pageUrl) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies from an earlier sync are dropped and flushed before new ones are
        // written.
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
        cookieManager.setAcceptCookie(true);

        String url = pageUrl;
        // A null or empty page URL falls back to a fixed default site.
        if (TextUtils.isEmpty(pageUrl)){
            url = "https://www.edu-app.example";
        }

        // Both cookies share the name isFromApp but differ in Domain, so each domain gets its own
        // copy. Both take their expiry from DateUtil.localTimeToGMT().
        String qaAppCookie = "isFromApp=1;Domain=.edu-app-qa.example;Path=/;expires=" + DateUtil.Companion.localTimeToGMT() + ";Version=1;";
        String appCookie = "isFromApp=1;Domain=.edu-app.example;Path=/;expires=" + DateUtil.Companion.localTimeToGMT() + ";Version=1;";

        cookieManager.setCookie(url, qaAppCookie);
        cookieManager.setCookie(url, appCookie);

        StringBuilder cookieStringBuilder = new StringBuilder();
        // Each list entry already ends in ";", so the tracked string has ";;" between entries,
        // while CookieManager receives each entry unchanged.
        for (int index = 0; index < AEAccount.cookie.size(); index++) {
            cookieStringBuilder.append(AEAccount.cookie.get(index));
            cookieStringBuilder.append(";");
            cookieManager.setCookie(url, AEAccount.cookie.get(index));
        }
        CookieManager.getInstance().flush();
        JSONObject cookieJson = new JSONObject();
        try {
            cookieJson.put("cookie",(qaAppCookie + appCookie + cookieStringBuilder.toString()));
            cookieJson.put("url",url);
        } catch (Exception e) {
        }
        EventTracker.trackCookie("business_set_cookie", cookieJson);

        // Reading the cookie back after the flush records what the WebView actually holds for the
        // URL, for comparison with the business_set_cookie event.
        String setCookie = CookieManager.getInstance().getCookie(url);
        LogUtils.logDebug("--设置的cookie--" + setCookie);
        JSONObject readBackCookieJson = new JSONObject();
        try {
            readBackCookieJson.put("cookie", setCookie);
            readBackCookieJson.put("url", url);
        } catch (Exception e) {
        }
        EventTracker.trackCookie("business_get_cookie", readBackCookieJson);
    }

    /**
     * clear session cookies and report the clear type
     * @param type clear type
     */
    public static void clearUserCookies(int type) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookies(null);
        cookieManager.flush();
        JSONObject clearTypeJson = new JSONObject();
        try {
            clearTypeJson.put("type", type);
        } catch (JSONException e) {
           e.printStackTrace();
        }
        EventTracker.trackCookie("clear_userinfo_cookie", clearTypeJson);
    }
    /**
     * Always clears session cookies first, reporting type 3. The two NetApi cookies are set for
     * everyone, and logged-out users stop there. A URL matching both prefixes gets both token
     * sets, and one matching neither gets only the NetApi cookies.
     */
    public static void setWebCookies(String url) {
        clearUserCookies(3);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(url, NetApi.getEnlightenmentAppParam());
        cookieManager.setCookie(url, NetApi.getStudentCookie());
        if (!AccountHelper.isLoggedIn(BaseApplication.getContext())){
            cookieManager.flush();
            String cookieStr = cookieManager.getCookie(url);
            LogUtils.logDebug("--" + Uri.parse(url).getHost() + "--设置的cookie-------" + cookieStr + "");
            return;
        }
        if (url.startsWith(NetApi.getActivityUrl())) {
            cookieManager.setCookie(url, "token=" + AccountHelper.getToken());
            cookieManager.setCookie(url, "mbparentid=" + AccountHelper.getUnionId());
            cookieManager.setCookie(url, "mbstudentid=" + AccountHelper.getStudentId());
            cookieManager.setCookie(url, "mbfamilyid=" + AccountHelper.getFamilyId());
            cookieManager.setCookie(url, "Authorization=parent " + AccountHelper.getUnionId() + " " + AccountHelper.getToken());
        }
        if (url.startsWith(NetApi.getChoiceUrl())) {
            cookieManager.setCookie(url, "Authorization=parent " + AccountHelper.getUnionId() + " " + AccountHelper.getToken());
            cookieManager.setCookie(url, "studentId=" + AccountHelper.getStudentId());
            cookieManager.setCookie(url, "token=" + AccountHelper.getToken());
            cookieManager.setCookie(url, "parentId=" + AccountHelper.getUnionId());
        }
        cookieManager.flush();
        if (BaseApplication.isDebug) {
            LogUtils.logDebug("--设置的cookie-------" + cookieManager.getCookie(url));
        }
    }
}
