package com.cyvonex.nezha.session;

import android.content.Context;

import com.cyvonex.apm.ApmEngine;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.preferences.ParentPreferences;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.LogUtils;

/**
 * 账号管理者
 */
public class AccountHelper {

    /**
     * 缓存信息
     */
    public static void saveAccountValue(Context context, String mToken) {
        AppPreferences.setToken(context, mToken);
    }

    /**
     * Reads the stored token, the same value that getAuthorization and getTokenParam use.
     */
    public static String getUserId() {
        return AppPreferences.getToken(BaseApplication.getContext());
    }

    public static String getAuthorization() {
        // The header is built even with no login, giving "Bearer " followed by an empty token.
        return "Bearer " + AppPreferences.getToken(BaseApplication.getContext());
    }

    public static String getTokenParam() {
        return "token=" + AppPreferences.getToken(BaseApplication.getContext());
    }

    public static String getPhone() {
        return AppPreferences.getUserId(BaseApplication.getContext());
    }

    public static String getNickname() {
        return AppPreferences.getUserId(BaseApplication.getContext());
    }

    public static String getEmail() {
        return AppPreferences.getUserId(BaseApplication.getContext());
    }

    public static String getRegion() {
        return AppPreferences.getFamilyId(BaseApplication.getContext());
    }

    /**
     * Reads the mobile preference slot, which setUserId writes to.
     */
    public static String getSessionKey() {
        return AppPreferences.getMobile(BaseApplication.getContext());
    }

    public static void setUserId(String id) {
        AppPreferences.setMobile(BaseApplication.getContext(), id);
    }

    public static void setRole(String role) {
        AppPreferences.setUserId(BaseApplication.getContext(), role);
    }

    public static void setAvatar(String avatar) {
        AppPreferences.setFamilyId(BaseApplication.getContext(), avatar);
    }

    /**
     * Reads the student id slot, which saveLoginInfo fills from clazzId.
     */
    public static String getToken() {
        return AppPreferences.getStudentId(BaseApplication.getContext());
    }

    /**
     * Preference slots: token goes to the token slot, extraStr to the user id slot, phoneNo to the
     * family id slot, clazzId to the student id slot.
     */
    public static void saveLoginInfo(String token, String extraStr, String clazzId, String phoneNo) {
        AccountHelper.saveAccountValue(BaseApplication.getContext(), token);
        // String.valueOf turns null into the text "null", so a null argument is stored as that
        // word, not left empty.
        AccountHelper.setRole(String.valueOf(extraStr));
        AccountHelper.setAvatar(String.valueOf(phoneNo));
        AppPreferences.setStudentId(BaseApplication.getContext(), clazzId);
        // the parent-app stack's account hears of the login too: its log upload follows the user
        ParentPreferences.setParentId(BaseApplication.getContext(), String.valueOf(extraStr));
        AccountManager.getInstance(BaseApplication.getContext()).notifyLoginResult(11, null);
    }

    public static String getSchool() {
        return AppPreferences.getAvatar(BaseApplication.getContext());
    }

    public static String getGrade() {
        return AppPreferences.getName(BaseApplication.getContext());
    }

    public static String getClassId() {
        return AppPreferences.getGender(BaseApplication.getContext());
    }

    /**
     * Clears the login slots along with the cached student and course state, then pushes a fresh
     * APM config so it reflects the cleared state.
     */
    public static void clearLoginInfo(Context context) {
        LogUtils.logDebug("UC--login--clear");
        AppPreferences.setToken(context, "");
        setRole("");
        setAvatar("");
        setUserId("");
        // The cached student list is set to null and its count to 0.
        AppPreferences.saveChoseStudentList(null, 0);
        AppPreferences.setStudentId(BaseApplication.getContext(), "");
        AppPreferences.setUnlockScheduleId(0);
        AppPreferences.setStudentCourseList(false);
        // The red dot flags go back to true, so a new login sees them again.
        AppPreferences.setInviteRedShow(true);
        AppPreferences.setTaskRedShow(true);
        ApmEngine.getInstance().updateConfig(BaseApplication.getAPMConfig());
    }

    /**
     * A login counts when the stored token is non-empty; a null token would throw here.
     */
    public static boolean isLoggedIn(Context activity) {
        return !AppPreferences.getToken(activity).equals("");
    }

    public static String getUserType() {
        return AppPreferences.getLessonId(BaseApplication.getContext());
    }

    public static void setPhone(String phone) {
        AppPreferences.setLessonId(BaseApplication.getContext(), phone);
    }

    public static String getBirthday() {
        return AppPreferences.getScheduleId(BaseApplication.getContext());
    }

    public static void setEmail(String email) {
        AppPreferences.setScheduleId(BaseApplication.getContext(), email);
    }

    public static String getOrgId() {
        return AppPreferences.getTriggerId(BaseApplication.getContext());
    }

    public static void setOrgId(String email) {
        AppPreferences.setTriggerId(BaseApplication.getContext(), email);
    }
}
