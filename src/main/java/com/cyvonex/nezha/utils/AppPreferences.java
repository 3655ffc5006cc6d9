/*
 * Persists small pieces of app state as typed key/value entries (strings, ints, longs, booleans)
 * in one private SharedPreferences file, through static getter/setter pairs. Every accessor goes
 * through getPreferences, so the methods that take a Context and those that do not read and write
 * the same store. Each setter opens its own editor and applies a single value. Each getter returns
 * a fixed default when its key is absent. setPreference/getPreference and markRecorded write
 * caller-derived keys into that same file, so they share one namespace with the fixed KEY_
 * constants.
 */
package com.cyvonex.nezha.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvonex.nezha.base.BaseApplication;

public class AppPreferences {

    /**
     * Name of the single preferences file that holds every key below.
     */
    private static final String PREFS_NAME = "nezha_sp";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NET_ENV = "net_env";
    private static final String KEY_NET_ENV_STRING = "net_env_string";
    private static final String KEY_IS_FIRST_LAUNCH = "is_first_lanuch";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_FAMILY_ID = "familyId";
    private static final String KEY_AGREE = "agree";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_NAME = "name";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_LESSON_ID = "lessonId";
    private static final String KEY_SCHEDULE_ID = "scheduleId";
    private static final String KEY_TRIGGER_ID = "triggerId";
    private static final String KEY_STUDENT_ID = "studentId";
    private static final String KEY_STUDENT_COURSE_LIST = "student_courselist";
    private static final String KEY_STAR_RIGHT = "star_right";
    private static final String KEY_STAR_WRONG = "star_wrong";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_REDPOINT_DISPLAY = "redpoint_display";
    private static final String KEY_TEMP_UPDATE_SHOW = "temp_update_show";
    private static final String KEY_TEMP_UPDATE_SHOW_TIME = "temp_update_show_time";
    private static final String KEY_TEMP_UPDATE_SHOW_RED_JSON = "temp_update_show_red_json";
    private static final String KEY_INVITE_RED_SHOW = "invite_red_show";
    private static final String KEY_TASK_RED_SHOW = "task_red_show";
    private static final String KEY_UNLOCK_SCHEDULE_ID = "unlockscheduleId";
    private static final String KEY_UNLOCK_CH_SCHEDULE_ID = "unlockchscheduleId";
    private static final String KEY_WX_TO_FOREGROUND = "wx_to_forground";
    private static final String KEY_TASK_DIALOG = "task_dialog";
    private static final String KEY_EYE_OPEN = "eye_open";
    private static final String KEY_UPDATE_ACTIVITY_CLOSED = "update_activity_closed";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_AEROOM_DIALOG_SHOW = "aeroom_dialog_show";
    private static final String KEY_NOTIFICATION_DIALOG_SHOW = "notification_dialog_show";
    private static final String KEY_OPUS = "opus";
    private static final String KEY_DOWNLOAD_PING  = "download_ping";
    private static final String KEY_DOWNLOAD_RETRY  = "download_retry";
    private static final String KEY_CHOSE_STUDENT_LIST  = "chose_student_list";
    private static final String KEY_CHOSE_STUDENT_LIST_COUNT  = "chose_student_list_count";
    private static final String KEY_UNCOMPLETED_COURSE  = "uncompleted_course";
    private static final String KEY_STORED_STRING  = "stored_string";


    /**
     * Uses BaseApplication.getContext() whatever context is passed, so every accessor reaches the
     * same nezha_sp store, with or without a Context parameter. A null argument is not
     * dereferenced here.
     */
    public static SharedPreferences getPreferences(Context context){
        SharedPreferences settings = BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings;
    }

    public static void setDownloadPing(int ping) {
        // apply() changes the in-memory values at once and writes the file in the background, so a
        // following get sees the new value even before the disk write ends.
        getPreferences(BaseApplication.getContext()).edit().putInt(KEY_DOWNLOAD_PING, ping).apply();
    }

    public static int getDownloadPing() {
        // An absent key gives 0, so a value that was never set reads the same as an explicit 0.
        return getPreferences(BaseApplication.getContext()).getInt(KEY_DOWNLOAD_PING, 0);
    }

    public static void setDownloadRetry(int retry) {
        getPreferences(BaseApplication.getContext()).edit().putInt(KEY_DOWNLOAD_RETRY, retry).apply();
    }

    public static int getDownloadRetry() {
        return getPreferences(BaseApplication.getContext()).getInt(KEY_DOWNLOAD_RETRY, 0);
    }

    public static void setOpus(int opus) {
        getPreferences(BaseApplication.getContext()).edit().putInt(KEY_OPUS,opus).apply();
    }

    public static int getOpus() {
        return getPreferences(BaseApplication.getContext()).getInt(KEY_OPUS,0);
    }


    public static void setEyeOpen(boolean open) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_EYE_OPEN,open).apply();
    }

    public static boolean isEyeOpen() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_EYE_OPEN,false);
    }

    public static void setMobile(Context context,String mobile) {
        getPreferences(context).edit().putString(KEY_MOBILE, mobile).apply();
    }

    public static String getMobile(Context context) {
        // Missing string keys in this class default to "". The exceptions are the red JSON getter
        // and the student-list getter, which return null.
        return getPreferences(context).getString(KEY_MOBILE, "");
    }

    public static void setToken(Context context,String deviceId) {
        // Writes the value of the parameter named deviceId under the token key, which getToken
        // reads back. setDeviceId uses its own, separate key.
        getPreferences(context).edit().putString(KEY_TOKEN, deviceId).apply();
    }

    public static void setPreference(String key,String value) {
        // Writes under the caller's key exactly as given, in the same file as the fixed keys.
        // Passing a name such as "token" or "mobile" therefore overwrites that built-in entry.
        getPreferences(BaseApplication.getContext()).edit().putString(key,value).apply();
    }

    public static String getPreference(String key){
        // Returns "" when the key is absent. If the key holds a non-string written by one of the
        // typed setters, getString throws ClassCastException.
        return getPreferences(BaseApplication.getContext()).getString(key,"");
    }

    public static String getToken(Context context) {
        return getPreferences(context).getString(KEY_TOKEN, "");
    }

    public static void setNetEnv(Context context,int value){
        getPreferences(context).edit().putInt(KEY_NET_ENV,value).apply();
    }

    public static int getNetEnv(Context context) {
        // Defaults to 2 when nothing is stored. The other int getters here default to 0, except
        // least_size.
        return getPreferences(context).getInt(KEY_NET_ENV, 2);
    }

    public static void setNetEnvString(Context context,String value){
        // value must be non-null, since startsWith is called on it. When it begins with the
        // stage-nezha-web prefix, replace() rewrites every occurrence of that prefix to the same
        // text without "-web" before saving.
        if(value.startsWith("http://stage-nezha-web")){
            value = value.replace("http://stage-nezha-web","http://stage-nezha");
        }
        getPreferences(context).edit().putString(KEY_NET_ENV_STRING,value).apply();
    }

    public static String getNetEnvString(Context context) {
        return getPreferences(context).getString(KEY_NET_ENV_STRING,"");
    }


    public static void setUserId(Context context, String value){
        getPreferences(context).edit().putString(KEY_USER_ID,value).apply();
    }

    public static void setFamilyId(Context context, String value){
        // The family id is stored as a string here. isRecorded and markRecorded instead take a
        // family id as a long and use its decimal text as the key.
        getPreferences(context).edit().putString(KEY_FAMILY_ID,value).apply();
    }

    public static String getUserId(Context context) {
        return getPreferences(context).getString(KEY_USER_ID,"");
    }

    public static String getFamilyId(Context context) {
        return getPreferences(context).getString(KEY_FAMILY_ID,"");
    }

    public static void setStudentId(Context context, String value){
        getPreferences(context).edit().putString(KEY_STUDENT_ID,value).apply();
    }

    public static String getStudentId(Context context) {
        return getPreferences(context).getString(KEY_STUDENT_ID,"");
    }

    public static void setAvatar(Context context, String value){
        getPreferences(context).edit().putString(KEY_AVATAR,value).apply();
    }

    public static String getAvatar(Context context) {
        return getPreferences(context).getString(KEY_AVATAR, "");
    }

    public static void setName(Context context, String value){
        getPreferences(context).edit().putString(KEY_NAME,value).apply();
    }

    public static String getName(Context context) {
        return getPreferences(context).getString(KEY_NAME, "");
    }

    public static void setGender(Context context, String value){
        getPreferences(context).edit().putString(KEY_GENDER,value).apply();
    }

    public static String getGender(Context context) {
        return getPreferences(context).getString(KEY_GENDER, "");
    }

    public static void setLeastSize(int size) {
        // Uses the inline key "least_size" rather than a KEY_ constant, so readers and writers
        // must spell it the same way.
        getPreferences(BaseApplication.getContext()).edit().putInt("least_size", size).apply();
    }

    public static int getLeastSize(){
        // Defaults to 300 when never set.
        return getPreferences(BaseApplication.getContext()).getInt("least_size",300);
    }

    public static void setAgree(boolean is_Agree) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_AGREE, is_Agree).apply();
    }

    public static boolean isAgree(){
        // Stays false until setAgree(true) has been saved once.
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_AGREE,false);
    }

    public static String getLessonId(Context context) {
        return getPreferences(context).getString(KEY_LESSON_ID, "");
    }

    public static void setLessonId(Context context,String lessonId) {
        getPreferences(context).edit().putString(KEY_LESSON_ID, lessonId).apply();
    }

    public static String getScheduleId(Context context) {
        return getPreferences(context).getString(KEY_SCHEDULE_ID, "");
    }

    public static void setScheduleId(Context context,String scheduleId) {
        getPreferences(context).edit().putString(KEY_SCHEDULE_ID, scheduleId).apply();
    }

    public static String getTriggerId(Context context) {
        return getPreferences(context).getString(KEY_TRIGGER_ID, "");
    }

    public static void setTriggerId(Context context,String triggerId) {
        getPreferences(context).edit().putString(KEY_TRIGGER_ID, triggerId).apply();
    }

    public static boolean isStudentCourseList() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_STUDENT_COURSE_LIST,false);
    }

    public static void setStudentCourseList(boolean isStudentCourseList) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_STUDENT_COURSE_LIST,isStudentCourseList).apply();
    }

    public static boolean isRecorded(long familyId) {
        // The key is the id's decimal text with no prefix (42 → "42"), so it shares one namespace
        // with any key passed to setPreference.
        return getPreferences(BaseApplication.getContext()).getBoolean(String.valueOf(familyId),false);
    }

    public static void markRecorded(long familyId) {
        // Only ever stores true. No method in this class sets a recorded id back to false.
        getPreferences(BaseApplication.getContext()).edit().putBoolean(String.valueOf(familyId),true).apply();
    }

    public static boolean isRedpointDisplay() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_REDPOINT_DISPLAY,false);
    }

    public static void setRedpointDisplay(boolean show) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_REDPOINT_DISPLAY,show).apply();
    }

    public static boolean isTempUpdateShow() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_TEMP_UPDATE_SHOW,false);
    }

    public static void setTempUpdateShow(boolean show) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_TEMP_UPDATE_SHOW,show).apply();
    }

    public static long getTempUpdateShowTime() {
        // Returns 0 when never saved. The unit is whatever the caller passed to
        // setTempUpdateShowTime.
        return getPreferences(BaseApplication.getContext()).getLong(KEY_TEMP_UPDATE_SHOW_TIME,0);
    }

    public static void setTempUpdateShowTime(long time) {
        getPreferences(BaseApplication.getContext()).edit().putLong(KEY_TEMP_UPDATE_SHOW_TIME,time).apply();
    }

    public static String getTempUpdateShowRedJson() {
        // Defaults to null rather than "", so callers must handle null before parsing the JSON.
        return getPreferences(BaseApplication.getContext()).getString(KEY_TEMP_UPDATE_SHOW_RED_JSON,null);
    }

    public static void setTempUpdateShowRedJson(String json) {
        getPreferences(BaseApplication.getContext()).edit().putString(KEY_TEMP_UPDATE_SHOW_RED_JSON,json).apply();
    }





    public static boolean isInviteRedShow() {
        // Defaults to true, so the flag reads as on until setInviteRedShow(false) is saved.
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_INVITE_RED_SHOW,true);
    }

    public static void setInviteRedShow(boolean show) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_INVITE_RED_SHOW,show).apply();
    }

    public static boolean isTaskRedShow() {
        // Also defaults to true when never saved.
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_TASK_RED_SHOW,true);
    }

    public static void setTaskRedShow(boolean show) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_TASK_RED_SHOW,show).apply();
    }

    public static long getUnlockScheduleId() {
        // Stored as a long and returns 0 when never set. The Ch variant below uses a separate key
        // with the same default.
        return getPreferences(BaseApplication.getContext()).getLong(KEY_UNLOCK_SCHEDULE_ID,0);
    }

    public static void setUnlockScheduleId(long scheduleId) {
        getPreferences(BaseApplication.getContext()).edit().putLong(KEY_UNLOCK_SCHEDULE_ID,scheduleId).apply();
    }

    public static long getUnlockChScheduleId() {
        return getPreferences(BaseApplication.getContext()).getLong(KEY_UNLOCK_CH_SCHEDULE_ID,0);
    }

    public static void setUnlockChScheduleId(long scheduleId) {
        getPreferences(BaseApplication.getContext()).edit().putLong(KEY_UNLOCK_CH_SCHEDULE_ID,scheduleId).apply();
    }

    public static boolean isWxToForeground() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_WX_TO_FOREGROUND,false);
    }

    public static void setWxToForeground(boolean isWx) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_WX_TO_FOREGROUND,isWx).apply();
    }


    public static boolean isTaskDialog() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_TASK_DIALOG,false);
    }

    public static void setTaskDialog(boolean isDialog) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_TASK_DIALOG,isDialog).apply();
    }

    public static boolean isUpdateActivityClosed() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_UPDATE_ACTIVITY_CLOSED,false);
    }

    public static void setUpdateActivityClosed(boolean ischeck) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_UPDATE_ACTIVITY_CLOSED,ischeck).apply();
    }

    public static void setDeviceId(Context context,String deviceId) {
        getPreferences(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        // This entry is separate from the token, even though setToken's parameter is also named
        // deviceId.
        return getPreferences(context).getString(KEY_DEVICE_ID, "");
    }

    public static boolean isAeroomDialogShow() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_AEROOM_DIALOG_SHOW,false);
    }

    public static void setAeroomDialogShow(boolean isDialog) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_AEROOM_DIALOG_SHOW,isDialog).apply();
    }

    public static boolean isNotificationDialogShow() {
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_NOTIFICATION_DIALOG_SHOW,false);
    }

    public static void setNotificationDialogShow(boolean isDialog) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_NOTIFICATION_DIALOG_SHOW,isDialog).apply();
    }

    public static String getChoseStudentList() {
        // Returns null when no list was ever saved.
        return getPreferences(BaseApplication.getContext()).getString(KEY_CHOSE_STUDENT_LIST,null);
    }

    public static void saveChoseStudentList(String json,int couns) {
        // The JSON and the count are written in two separate apply() edits, the count through
        // setChoseStudentListCount.
        getPreferences(BaseApplication.getContext()).edit().putString(KEY_CHOSE_STUDENT_LIST,json).apply();
        setChoseStudentListCount(couns);
    }


    public static int getChoseStudentListCount() {
        return getPreferences(BaseApplication.getContext()).getInt(KEY_CHOSE_STUDENT_LIST_COUNT,0);
    }

    /**
     * The parameter named isDialog holds the count, stored as an int.
     */
    public static void setChoseStudentListCount(int isDialog) {
        getPreferences(BaseApplication.getContext()).edit().putInt(KEY_CHOSE_STUDENT_LIST_COUNT,isDialog).apply();
    }

    public static boolean isUncompletedCourse() {
        // Defaults to true when never set.
        return getPreferences(BaseApplication.getContext()).getBoolean(KEY_UNCOMPLETED_COURSE,true);
    }

    public static void setUncompletedCourse(boolean uncompleted) {
        getPreferences(BaseApplication.getContext()).edit().putBoolean(KEY_UNCOMPLETED_COURSE,uncompleted).apply();
    }

    public static String getStoredString(Context context) {
        // Returns "" when nothing was stored.
        return getPreferences(context).getString(KEY_STORED_STRING, "");
    }

    public static void putStoredString(Context context, String value) {
        getPreferences(context).edit().putString(KEY_STORED_STRING, value).apply();
    }

}
