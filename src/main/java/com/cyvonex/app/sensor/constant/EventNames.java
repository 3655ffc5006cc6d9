/*
 * Holds string constants for analytics, grouped by app feature: event names, click and trigger
 * identifiers, and a few property keys and values. The class has no behavior. The strings are what
 * gets reported, so changing a value changes what is sent, while renaming a constant does not.
 * Most values carry the parent_app_ prefix. The apk_ and upgrade_ group and the winter camp
 * process values are exceptions.
 */
package com.cyvonex.app.sensor.constant;

/**
 * Every field is a public static final String initialised with a literal, so each is a
 * compile-time constant that Java inlines into calling classes; after changing a value, those
 * callers must be recompiled to pick it up.
 */
public class EventNames {
    /**
     * Login and signup outcomes, with success and failure as two separate names rather than one
     * name carrying a result property.
     */
    public static final String PARENT_APP_LOGIN = "parent_app_login";
    public static final String SIGNUP_SUCCES = "parent_app_signup_success";
    public static final String SIGNUP_FAIL = "parent_app_signup_fail";

    /**
     * Signup funnel steps, from the guide login click through phone number, verification code,
     * referee and baby age. Mixed-case segments such as phoneNumber and babyAge are part of the
     * value and must be matched exactly.
     */
    public static final String GUIDE_LOGIN_CLICK = "parent_app_guide_login_click";
    public static final String SIGNUP_PHONENUMBER_BUTTON_CLICK = "parent_app_signup_phoneNumber_button_click";
    public static final String SIGNUP_VERIFICATIONCODE_BUTTON_CLICK = "parent_app_signup_verificationCode_button_click";
    public static final String SIGNUP_REFEREE_CLICK = "parent_app_signup_referee_click";
    public static final String SIGNUP_BABYAGE_SELECT_TRIGGER = "parent_app_signup_babyAge_select_trigger";
    /**
     * The value is parent_app_process_track, which shares no wording with the constant name, so
     * search by the string when tracing reported data back here.
     */
    public static final String EVENT_PROCESS_CHAIN_RECORD = "parent_app_process_track";

    public static final String PERSONAL_PROTOCOL_DISAGREE_CLICK = "parent_app_personal_protocol_disagree_click";

    /**
     * App update detection, download and prompt actions; unlike most of the file, these four
     * values have no parent_app_ prefix.
     */
    public static final String APK_DETECTION_ACTION = "apk_detection_action";
    public static final String APK_DOWNLOAD_SUCCESS_ACTION = "apk_download_success_action";
    public static final String APK_DOWNLOAD_FAILURE_ACTION = "apk_download_failure_action";
    public static final String UPGRADE_TIP_DIALOG_SHOW_ACTION = "upgrade_tip_dialog_show_action";

    /**
     * Teacher discovery and follow actions. Constants prefixed VALUE_CLICK_ID_ name clicks and
     * VALUE_TRIGGER_ID_ name non-click occurrences, the same split as ClickEvent's click_id and
     * TriggerEvent's trigger_id keys.
     */
    public static final String VALUE_CLICK_ID_DISCOVER_TEACHER_SLIDING_CLICK = "parent_app_discoverteacher_sliding_click";
    public static final String VALUE_CLICK_ID_DISCOVER_TEACHER_GROUP_CLICK = "parent_app_discoverteacher_group_click";
    public static final String VALUE_CLICK_ID_DISCOVER_TEACHER_GROUP_SWITCH_CLICK = "parent_app_discoverteacher_click";
    public static final String VALUE_CLICK_ID_DISCOVER_TEACHER_BOOK_CLICK = "parent_app_discoverteacher_book_click";
    public static final String VALUE_CLICK_ID_DISCOVER_TEACHER_RETURN_CLICK = "parent_app_discoverteacher_return_click";
    public static final String VALUE_TRIGGER_ID_FOLLOW_TEACHER_SUCCESS = "parent_app_followteacher_success";
    public static final String VALUE_TRIGGER_ID_CHANGE_TEACHER_GROUP = "parent_app_changeteachergroup";
    public static final String VALUE_TRIGGER_ID_CANCEL_TEACHER_SUCCESS = "parent_app_findteacher_cancel_success_trigger";
    public static final String VALUE_CLICK_ID_MY_TEACHER_ENTER_CLICK  = "parent_app_followedteacher_enter_click";
    public static final String VALUE_CLICK_ID_TEACHER_DETAIL_CLICK = "parent_app_teacherdetail_click";
    public static final String VALUE_CLICK_ID_SKIP_TEACHER_CLICK = "parent_app_skipteacher_click";

    /**
     * Download list entrance and playback from the download list.
     */
    public static final String VALUE_CLICK_ID_DOWNLOAD_LIST_ENTERANCE_CLICK = "parent_app_download_list_entrance_click";
    public static final String VALUE_CLICK_ID_DOWNLOAD_LIST_VIDEO_PLAY = "parent_app_download_list_video_play_click";

    //播放结束的埋点
    public static final String VALUE_CLICK_ID_PLAYBACK_QUIT_CLICK = "parent_app_playback_quit_click";
    public static final String VALUE_CLICK_ID_PLAYBACK_COMPLETE_CLICK = "parent_app_playback_play_complete_trigger";
    public static final String VALUE_CLICK_ID_VIDEO_PLAYER_DOWNLOAD = "parent_app_video_player_download_click";

    /**
     * Phone notification settings: the on/off switch and the number setting.
     */
    public static final String PHONE_NOTICE_SWITCH_CHANGE_TRIGGER = "parent_app_phone_notice_switch_change";
    public static final String PHONE_NOTICE_NUMBER_SETTING_TRIGGER = "parent_app_phone_notice_number_setting";

    //version check event
    public static final String EVENT_VERSION_CHECK_EVENT = "parent_app_version_check_event";
    /**
     * Steps inside the version check flow: a manual check, an immediate or delayed upgrade, and a
     * download retry. The spelling immedietely is in the value itself, so a search must use it as
     * written.
     */
    public static final String VALUE_VERSION_CHECK_MANUALLY_CHECK_CLICK = "parent_app_version_check_manually_check_click";
    public static final String VALUE_VERSION_CHECK_IMMEDIETELY_UPGRADE_CLICK = "parent_app_version_check_immedietely_upgrade_click";
    public static final String VALUE_VERSION_CHECK_DELAY_UPGRADE_CLICK = "parent_app_version_check_delay_upgrade_click";
    public static final String VALUE_VERSION_CHECK_DOWNLOAD_RETRY_CLICK = "parent_app_version_check_download_retry_click";

    //app lifecycle
    public static final String EVENT_PAGE_LIFECYCLE_TRACK = "parent_app_page_lifecycle_track";
    /**
     * Property keys for the page lifecycle event declared just above. page_name is the same string
     * PageViewEvent uses as its page name key.
     */
    public static final String KEY_PAGE_LIFECYCLE_TRACK_LIFECYCLE = "lifecycle";
    public static final String KEY_PAGE_LIFECYCLE_TRACK_PAGE_NAME = "page_name";

    //冬令营主流程
    public static final String VALUE_WINTERCAMP_MAIN_PROCESS_NODE_ENTER = "enter";
    /**
     * Winter camp process nodes, listed from enter to success. They are bare words without any
     * prefix, unlike the event names in this file.
     */
    public static final String VALUE_WINTERCAMP_MAIN_PROCESS_NODE_DOWNLOAD = "download";
    public static final String VALUE_WINTERCAMP_MAIN_PROCESS_NODE_TAKEPHOTO = "takephoto";
    public static final String VALUE_WINTERCAMP_MAIN_PROCESS_NODE_RECORDING = "recording";
    public static final String VALUE_WINTERCAMP_MAIN_PROCESS_NODE_UPLOAD = "upload";
    public static final String VALUE_WINTERCAMP_MAIN_PROCESS_NODE_SUCCESS = "success";
    /**
     * Identifier of the winter camp process, followed by the plain process_id and process_node key
     * strings.
     */
    public static final String VALUE_PROCESS_ID_WINTERCAMP_MAIN_PROCESS = "wintercamp_main_process";
    public static final String KEY_PROCESS_ID = "process_id";
    public static final String KEY_PROCESS_NODE = "process_node";

    /**
     * Completed-course tab and card actions. The constant names say FINISHED_CLASS while the
     * values use the camelCase segments completedCourse and viewEvaluation.
     */
    public static final String VALUE_CLICK_ID_FINISHED_CLASS_SUBTAB_SWITCH_CLICK = "parent_app_completedCourse_sub_switch_click";
    public static final String VALUE_CLICK_ID_FINISHED_CLASS_TAB_SWITCH_CLICK = "parent_app_completedCourse_switch_click";
    public static final String VALUE_CLICK_ID_FINISHED_CLASS_CARD_CLICK = "parent_app_completedCourse_card_click";
    public static final String VALUE_CLICK_ID_FINISHED_CLASS_COURSEWARE_CLICK = "parent_app_completedCourse_card_courseware_click";
    public static final String VALUE_CLICK_ID_FINISHED_CLASS_PLAYBACK_CLICK = "parent_app_completedCourse_card_playback_click";
    public static final String VALUE_CLICK_ID_FINISHED_CLASS_EVALUATION_CLICK = "parent_app_completedCourse_card_viewEvaluation_click";

    public static final String VALUA_ME_BABYINFO_MENU_CLICK = "parent_app_me_babyInfo_menu_click";

    public static final String VALUE_TRIGGER_ID_SHORT_VIDEO_PLAY_SUCCESS = "parent_app_shortvideo_play_success";

    /**
     * Me page menu, the settings 4G switch, where the capital G is kept in the value, and the
     * course package upgrade.
     */
    public static final String VALUE_CLICK_ID_ME_MENU_CLICK = "parent_app_me_menu_click";
    public static final String VALUE_CLICK_ID_SETTINGS_4G_SWITCH = "parent_app_settings_4G_switch_click";
    public static final String VALUE_CLICK_ID_COURSE_PACKAGE_UPGRADE_CLICK = "parent_app_course_package_upgrade_click";

    /**
     * Accompany center actions: booking, extended and preclass videos, the history entry and its
     * menu, and class actions.
     */
    public static final String VALUE_CLICK_ID_ACCOMPANY_CENTER_BOOK_CLICK = "parent_app_accompany_center_book_click";
    public static final String VALUE_CLICK_ID_EXTEND_VIDEO_CLICK = "parent_app_accompany_extend_video_click";
    public static final String VALUE_CLICK_ID_PREVIEW_VIDEO_CLICK = "parent_app_accompany_preclass_video_click";
    public static final String VALUE_CLICK_ID_ACCOMPANY_HISTORY = "parent_app_accompany_history_click";
    public static final String VALUE_TRIGGER_ID_ACCOMPANY_HISTORY_MENU = "parent_app_accompany_history_menu_trigger";

    public static final String VALUA_ACCOMPANY_CARD_CHECK_THE_COURSEWARE = "parent_app_accompany_card_check_the_courseware";
    public static final String VALUE_CLICK_ID_ACCOMPANY_CLASS_ACTION_CLICK = "parent_app_accompany_class_action_click";

    public static final String VALUE_CLICK_ID_WINTERCAMP_KTV_SHARE_CLICK = "parent_app_wintercamp_ktv_share_click";

    /**
     * Home page tips, the message center entrance and its sub-types, and the lesson report; the
     * sub-type value joins messagesub into one word.
     */
    public static final String HOMEPAGE_TIPS_CLOSE_CLICK = "parent_app_homepage_tips_close_click";
    public static final String VALUE_CLICK_ID_MESSAGE_HOME_ENTERANCE = "parent_app_message_home_entrance_click";
    public static final String VALUE_CLICK_ID_MESSAGE_SUB_TYPE = "parent_app_messagesub_type_click";
    public static final String VALUE_CLICK_ID_LESSON_REPORT_CLICK = "parent_app_lesson_report_click";
}
