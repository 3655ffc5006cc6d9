/*
 * Reads and writes one parent account across three preference stores. The token lives in
 * TokenPreferences. The parent id, parent cookie and selected child live in ParentPreferences. The
 * child id list, child infos and child cookies live in UserPreferences. Child data are saved as
 * JSON maps keyed by child id and read through readMap, which falls back to an empty LinkedHashMap
 * when the text is empty or malformed. syncCookies copies the stored cookies into the WebView
 * CookieManager and runs after every change of the selected child. The notify methods come from
 * the AccountEventDispatcher base.
 */
package com.cyvonex.app.user.account;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.cyvonex.app.account.listeners.AccountEventDispatcher;
import com.cyvonex.app.user.model.Cookie;
import com.cyvonex.app.user.model.ParentCookie;
import com.cyvonex.app.user.model.StudentCookie;
import com.cyvonex.app.user.model.StudentInfo;
import com.cyvonex.app.user.preferences.ParentPreferences;
import com.cyvonex.app.user.preferences.TokenPreferences;
import com.cyvonex.app.user.preferences.UserPreferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parent account of this app: token, parent id, children and their cookies, kept in the
 * account preferences, and the listeners that hear login, check and logout.
 */
public class AccountManager extends AccountEventDispatcher {

    /**
     * Created lazily by the first getInstance call. Later calls return it whatever context they
     * pass.
     */
    private static AccountManager instance;
    /**
     * Only the application context is held, so the singleton keeps no activity alive.
     */
    private final Context appContext;
    private final Gson gson = new Gson();

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AccountManager(Context context) {
        appContext = context;
    }

    @Override
    public String getAccountType() {
        return "parent";
    }

    public String getToken() {
        return TokenPreferences.getAccountToken(appContext);
    }

    public String getParentId() {
        return ParentPreferences.getParentId(appContext);
    }

    public String getCurrentStudentId() {
        return ParentPreferences.getCurrentStudentId(appContext);
    }

    /**
     * Tells the child listeners when the selected child really changes.
     */
    public void setCurrentStudentId(String studentId) {
        String old = getCurrentStudentId();
        ParentPreferences.setCurrentStudentId(appContext, studentId);
        // TextUtils.equals treats two nulls as equal, so setting the same id, or null over null,
        // notifies nobody. The cookies are synced in every case.
        if (!TextUtils.equals(old, studentId)) {
            notifyCurrentBabyChanged(old, studentId);
        }
        syncCookies();
    }

    public List<String> getStudentIds() {
        String ids = UserPreferences.getStudentIds(appContext);
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        // The ids are saved as one comma-joined string, so "a,b" gives [a, b] and "a," gives [a].
        // Each call returns a fresh mutable list.
        return new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    public void setStudentIds(List<String> studentIds) {
        // A null list is saved as an empty string, which getStudentIds reads back as an empty
        // list.
        UserPreferences.setStudentIds(appContext, studentIds == null ? "" : TextUtils.join(",", studentIds));
    }

    public void saveStudentInfo(String studentId, StudentInfo info) {
        // Rewrites the whole map each time. An existing id is overwritten and keeps its place in
        // the insertion order, and a new id is appended. Corrupt saved JSON is replaced by a map
        // holding only this entry.
        Map<String, StudentInfo> infos = readMap(UserPreferences.getStudentInfoList(appContext),
                new TypeToken<LinkedHashMap<String, StudentInfo>>() {
                });
        infos.put(studentId, info);
        UserPreferences.setStudentInfoList(appContext, gson.toJson(infos));
    }

    /**
     * Uses the same read-modify-write as saveStudentInfo. syncCookies reads this map when it
     * writes the selected child's cookies.
     */
    public void saveStudentCookie(String studentId, StudentCookie cookie) {
        Map<String, StudentCookie> cookies = readMap(UserPreferences.getStudentCookieList(appContext),
                new TypeToken<LinkedHashMap<String, StudentCookie>>() {
                });
        cookies.put(studentId, cookie);
        UserPreferences.setStudentCookieList(appContext, gson.toJson(cookies));
    }

    /**
     * Replaces the parent's cookies.
     */
    public void saveParentCookie(ParentCookie cookie) {
        // A null cookie saves an empty string rather than the JSON text "null".
        ParentPreferences.setParentCookie(appContext, cookie == null ? "" : gson.toJson(cookie));
    }

    /**
     * Puts the parent's cookies and those of the selected child into the web views' cookie store.
     */
    public void syncCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        ParentCookie parentCookie = null;
        // Unparseable parent cookie JSON is ignored, so the child's cookies are still synced.
        try {
            parentCookie = gson.fromJson(ParentPreferences.getParentCookie(appContext), ParentCookie.class);
        } catch (Exception ignored) {
        }
        if (parentCookie != null) {
            setCookies(cookieManager, parentCookie.getCookieList());
        }
        // Only the selected child's cookies are written. setCookie adds or overwrites, and nothing
        // here removes cookies that are already in the store.
        String studentId = getCurrentStudentId();
        if (!TextUtils.isEmpty(studentId)) {
            Map<String, StudentCookie> cookies = readMap(UserPreferences.getStudentCookieList(appContext),
                    new TypeToken<LinkedHashMap<String, StudentCookie>>() {
                    });
            StudentCookie studentCookie = cookies.get(studentId);
            if (studentCookie != null) {
                setCookies(cookieManager, studentCookie.getCookieList());
            }
        }
        // Writes the cookie store to persistent storage now rather than on the WebView's own
        // schedule.
        cookieManager.flush();
    }

    /**
     * Drops the token, the parent and the children of this account.
     */
    public void clearAccount() {
        // Only preferences are cleared. The web cookie store is left as it is, and no listener is
        // notified.
        TokenPreferences.setAccountToken(appContext, "");
        ParentPreferences.setParentId(appContext, "");
        ParentPreferences.setParentCookie(appContext, "");
        ParentPreferences.setCurrentStudentId(appContext, "");
        UserPreferences.setStudentIds(appContext, "");
        UserPreferences.setStudentInfoList(appContext, "");
        UserPreferences.setStudentCookieList(appContext, "");
    }

    /**
     * Asks the account listeners to end the session (the supervisor confirms with the user first).
     */
    public void requestLogout() {
        notifyPreLogout();
    }

    private void setCookies(CookieManager cookieManager, List<Cookie> cookies) {
        if (cookies == null) {
            return;
        }
        for (Cookie cookie : cookies) {
            // Entries with no url or no cookie string are skipped one by one, so a bad entry does
            // not stop the rest.
            if (cookie != null && !TextUtils.isEmpty(cookie.getUrl()) && !TextUtils.isEmpty(cookie.getCookieString())) {
                cookieManager.setCookie(cookie.getUrl(), cookie.getCookieString());
            }
        }
    }

    /**
     * Returns the parsed map, or a new empty LinkedHashMap when the text is empty, parses to null
     * or is malformed. Callers can then put into the result without a null check.
     */
    private <V> Map<String, V> readMap(String json, TypeToken<LinkedHashMap<String, V>> type) {
        Map<String, V> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = gson.fromJson(json, type.getType());
            } catch (Exception ignored) {
            }
        }
        return map == null ? new LinkedHashMap<String, V>() : map;
    }
}
