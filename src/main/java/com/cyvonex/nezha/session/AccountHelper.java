/*
 * Keeps the signed-in account's values in AppPreferences and reads them back, mostly through
 * BaseApplication's context. An empty token string marks the logged-out state: clearLoginInfo
 * writes it and isLoggedIn tests for it. saveLoginInfo stores the login values first and then
 * informs the parent-app account layer, while clearLoginInfo resets the account values and several
 * per-user flags before re-applying the APM configuration.
 */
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

    public static String getToken() {
        return AppPreferences.getToken(BaseApplication.getContext());
    }

    public static String getAuthorization() {
        // An empty token still gets the prefix, giving "Bearer " with nothing after it.
        return "Bearer " + AppPreferences.getToken(BaseApplication.getContext());
    }

    public static String getTokenParam() {
        // The token is appended as stored, with no encoding: token abc gives token=abc.
        return "token=" + AppPreferences.getToken(BaseApplication.getContext());
    }

    public static String getUnionId() {
        return AppPreferences.getUserId(BaseApplication.getContext());
    }

    public static String getFamilyId() {
        return AppPreferences.getFamilyId(BaseApplication.getContext());
    }

    public static String getMobile() {
        return AppPreferences.getMobile(BaseApplication.getContext());
    }

    public static void setMobile(String mobile) {
        AppPreferences.setMobile(BaseApplication.getContext(), mobile);
    }

    public static void setUnionId(String unionId) {
        AppPreferences.setUserId(BaseApplication.getContext(), unionId);
    }

    public static void setFamilyId(String familyId) {
        AppPreferences.setFamilyId(BaseApplication.getContext(), familyId);
    }

    public static String getStudentId() {
        return AppPreferences.getStudentId(BaseApplication.getContext());
    }

    /**
     * Preference slots: token goes to the token slot, unionId to the user id slot, familyId to the
     * family id slot, studentId to the student id slot.
     */
    public static void saveLoginInfo(String token, String unionId, String studentId, String familyId) {
        AccountHelper.saveAccountValue(BaseApplication.getContext(), token);
        // String.valueOf turns a null id into the text "null" rather than storing null; studentId
        // is written exactly as passed.
        AccountHelper.setUnionId(String.valueOf(unionId));
        AccountHelper.setFamilyId(String.valueOf(familyId));
        AppPreferences.setStudentId(BaseApplication.getContext(), studentId);
        // the parent-app stack's account hears of the login too: its log upload follows the user
        ParentPreferences.setParentId(BaseApplication.getContext(), String.valueOf(unionId));
        // This runs last, after every value above, including the parent id, has been stored.
        AccountManager.getInstance(BaseApplication.getContext()).notifyLoginResult(11, null);
    }

    public static String getAvatar() {
        return AppPreferences.getAvatar(BaseApplication.getContext());
    }

    public static String getName() {
        return AppPreferences.getName(BaseApplication.getContext());
    }

    public static String getGender() {
        return AppPreferences.getGender(BaseApplication.getContext());
    }

    public static void clearLoginInfo(Context context) {
        LogUtils.logDebug("UC--login--clear");
        // The token is cleared through the passed context and the rest through BaseApplication's
        // context; the empty token is what isLoggedIn reads as logged out.
        AppPreferences.setToken(context, "");
        setUnionId("");
        setFamilyId("");
        setMobile("");
        // Beyond the ids, per-user values go back to defaults: no chosen student list, unlock
        // schedule 0, course list false, and both red-show flags true.
        AppPreferences.saveChoseStudentList(null, 0);
        AppPreferences.setStudentId(BaseApplication.getContext(), "");
        AppPreferences.setUnlockScheduleId(0);
        AppPreferences.setStudentCourseList(false);
        AppPreferences.setInviteRedShow(true);
        AppPreferences.setTaskRedShow(true);
        // Runs only after all the preferences above are reset.
        ApmEngine.getInstance().updateConfig(BaseApplication.getAPMConfig());
    }

    /**
     * Compares against the empty string that clearLoginInfo writes.
     */
    public static boolean isLoggedIn(Context activity) {
        return !AppPreferences.getToken(activity).equals("");
    }

    /**
     * Lesson, schedule and trigger ids are not reset by clearLoginInfo, so they survive a logout.
     */
    public static String getLessonId() {
        return AppPreferences.getLessonId(BaseApplication.getContext());
    }

    public static void setLessonId(String lessonId) {
        AppPreferences.setLessonId(BaseApplication.getContext(), lessonId);
    }

    public static String getScheduleId() {
        return AppPreferences.getScheduleId(BaseApplication.getContext());
    }

    public static void setScheduleId(String scheduleId) {
        AppPreferences.setScheduleId(BaseApplication.getContext(), scheduleId);
    }

    public static String getTriggerId() {
        return AppPreferences.getTriggerId(BaseApplication.getContext());
    }

    public static void setTriggerId(String triggerId) {
        AppPreferences.setTriggerId(BaseApplication.getContext(), triggerId);
    }
}
