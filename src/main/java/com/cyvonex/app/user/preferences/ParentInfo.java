/*
 * Declares, through the Preferences annotation named parent_info, three string constants whose
 * names match the keys UserPreferences reads and writes in its parent_info preferences file.
 */
package com.cyvonex.app.user.preferences;

import me.lanvitia.lib.autopreferences.annotations.Preferences;

@Preferences("parent_info")
public interface ParentInfo {

    /**
     * 学生id列表
     */
    public static final String studentIds = "";

    /**
     * 学生信息列表
     */
    public static final String studentInfoList = "";

    /**
     * 学生cookie列表, 支持多个学生cookie
     */
    public static final String studentCookieList = "";

}
