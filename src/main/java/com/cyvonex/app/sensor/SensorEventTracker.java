/*
 * Central list of strings for Sensors Analytics tracking (event names, property keys and property
 * values), plus static helpers that hand events to SensorsDataAPI.sharedInstance. Callers build a
 * JSONObject using the key and value constants and pass it to trackEventWithProperties;
 * trackRequestEvent builds that object itself from request details, adding an entry only for each
 * non-null argument. registerSuperProperties2 registers properties that the SDK adds to later
 * events. All four helpers return the constant true, so the result says nothing about whether the
 * SDK accepted the event.
 */
package com.cyvonex.app.sensor;

import android.content.Context;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorEventTracker {
    /**
     * 数据模型介绍：
     * 埋点数据最终是由：事件（event）与属（Property）组成
     */
    /****************************  公共属性 ****************************/
    public static final String PROPERTY_BEHAVIOR = "behavior";
    /**
     * These constants hold the exact key strings written into event properties; renaming a
     * constant is harmless, but changing its string changes the key sent to the SDK.
     */
    public static final String PROPERTY_CHANNEL_ID = "channel_id";
    public static final String PROPERTY_TYPE = "type";
    public static final String PROPERTY_EVENT_ID = "event_id";
    /**
     * Trigger and click pairs: PROPERTY_TRIGGER_ID here and PROPERTY_CLICK_ID below each have a
     * matching _CONTENT key further down.
     */
    public static final String PROPERTY_TRIGGER_ID = "trigger_id";
    public static final String PROPERTY_BUSINESS = "business";
    public static final String PROPERTY_PRODUCT = "product";
    public static final String PROPERTY_LAUNCH_ID = "launch_id";
    /**
     * Unlike the other keys, it starts with "$", the prefix the SDK reserves for its preset
     * properties.
     */
    public static final String PROPERTY_VIEW_PAGE_SITE = "$url"; // app端记录页面访问轨迹
    public static final String PROPERTY_CLICK_ID = "click_id";
    public static final String PROPERTY_PARENT_ID = "parent_id";
    public static final String PROPERTY_STUDENT_ID = "student_id";
    /**
     * The key sent is "app_kid_id", carrying an "app_" prefix that the constant name leaves out.
     */
    public static final String PROPERTY_KID_ID = "app_kid_id";
    public static final String PROPERTY_PROCESS = "process";
    public static final String PROPERTY_APP_PARENT_CHANNEL = "app_parent_channel";

    public static final String PROPERTY_CLICK_CONTENT = "click_content";
    /**
     * The two prefix constants below both end in "_", so startsWith("dns_") or startsWith("ping_")
     * separates the two kinds of value.
     */
    public static final String PROPERTY_TRIGGER_CONTENT = "trigger_content";

    // trigger_content可能的内容之一，请求dns服务器报错
    public static final String TRIGGER_CONTENT_DNS_ = "dns_";
    // trigger_content可能的内容之一，ping报错
    public static final String TRIGGER_CONTENT_PING_ = "ping_";

    /**
     * 接口请求参数，json
     */
    public static final String PROPERTY_REQUEST_PARAMS = "app_kid_request_params";

    /**
     * 接口异常状态码，number
     */
    public static final String PROPERTY_REQUEST_STATUS_CODE = "app_kid_request_status_code";

    /**
     * 接口异常状态码描述，string
     */
    public static final String PROPERTY_REQUEST_STATUS_DESCRIPTION = "app_kid_request_status_description";

    /**
     * 接口异常错误码，number
     */
    public static final String PROPERTY_REQUEST_ERROR_CODE = "app_kid_request_error_code";

    /**
     * 接口异常返回的语义化描述，string
     */
    public static final String PROPERTY_REQUEST_ERROR_INFO = "app_kid_request_error_info";

    public static final String PROPERTY_PHONE_NUMBER = "spn";

    /**
     * Plain key without the "app_kid_" prefix used by the request keys above.
     */
    public static final String APP_STATUS_DESCRIPTION = "app_status_description";

    /****************************  开课提醒 ****************************/
    public static final String TRIGGER_ID_OPENCLASS_PREFIX = "parent_app_openclass_trigger_";

    /****************************  其他事件 ****************************/
    // 自定义的通用属性
    public static final String PROPERTY_PACKAGENAME = "app";      //包名

    public static final String EVENT_VIEW_PAGE = "app_pageview"; // app端记录页面访问轨迹

    /**
     * Event name, distinct from EVENT_APP_LAUNCH below by the "_time" suffix.
     */
    public static final String EVENT_APP_LAUNCH_TIME = "app_launch_time"; // 首页创建响应时间
    /**
     * Its string is the event name above plus "_value", so "app_launch_time" becomes
     * "app_launch_time_value".
     */
    public static final String PROPERTY_LAUNCH_TIME_VALUE = "app_launch_time_value"; // 首页创建响应时间
    // 统计 app 激活设备数 与 活跃用户数
    public static final String EVENT_APP_LAUNCH = "app_launch";
    public static final String VALUE_PARENT_APP_LAUNCH = "parent_app_launch";
    /**
     * Differs from the plain launch value only by the "_first" suffix, so a prefix match on
     * "parent_app_launch" matches both strings.
     */
    public static final String VALUE_PARENT_APP_FIRST_LAUNCH = "parent_app_launch_first";
	public static final String VALUE_PARENT_CLICK_AT_LAUNCH_PAGE = "parent_app_launchpage_click";

    // 点击（交互）
    public static final String EVENT_CLICK = "app_click";
    //跳转到登陆页面之前点击取消
    public static final String VALUE_PARENT_APP_LOGIN_REGISTER_CANCEL = "parent_app_login_register_cancel";
    /**
     * The three login click strings share the "parent_app_login_" prefix and "_click" suffix; only
     * the middle part tells register, voice and SMS apart.
     */
    public static final String VALUE_PARENT_APP_LOGIN_REGISTER_CLICK = "parent_app_login_register_click";
    public static final String VALUE_PARENT_APP_LOGIN_VOICE_VERIFY_CLICK = "parent_app_login_voice_verify_click";
    public static final String VALUE_PARENT_APP_LOGIN_SMS_VERIFY_CLICK = "parent_app_login_sms_verify_click";
    // 点击获取图形验证码
    public static final String VALUE_PARENT_APP_LOGIN_IMAGE_VERIFY_CLICK = "parent_app_login_image_verify_click";
    // 图形验证结果返回
    public static final String VALUE_PARENT_APP_IMAGE_VERIFY_RESPONSE = "parent_app_image_verify_response";
    // 短信验证结果返回
    public static final String VALUE_PARENT_APP_SMS_VERIFY_RESPONSE = "parent_app_sms_verify_response";
    /**
     * Key whose expected values are the two constants below, which are uppercase; matching them
     * with String.equals is case-sensitive.
     */
    public static final String PROPERTY_PARENT_APP_VERIFYCODEKEY = "verifyCodeKey";
    public static final String VALUE_PARENT_APP_VERIFYCODEKEY_OK = "OK";
    public static final String VALUE_PARENT_APP_VERIFYCODEKEY_ERROR = "ERROR";
    //登陆成功
    public static final String EVENT_PARENT_LOGIN = "app_parent_login";
    //Push
    public static final String EVENT_APP_PUSH = "app_push";
    /**
     * These are ints rather than strings, so JSONObject.put stores them as JSON numbers: 1 for the
     * arrive constant and 2 for the click constant.
     */
    public static final int VALUE_APP_PUSH_STATUS_ARRIVE = 1;
    public static final int VALUE_APP_PUSH_STATUS_CLICK = 2;
    public static final String PROPERTY_APP_PUSH_STATUS = "status";
    public static final String PROPERTY_APP_PUSH_ID = "app_push_id";
    //APP开机，唤醒
    public static final String EVENT_APP_TRIGGER = "app_trigger";
    /**
     * Key string in mixed case ("AFRequestUrl"), unlike the snake_case keys elsewhere; JSON
     * property names are case-sensitive.
     */
    public static final String AFREQUESTURL = "AFRequestUrl";
    //点了引导页
    public static final String VALUE_PARENT_CLICK_AT_REGISTER = "parent_app_signup_click";
    //点击 关闭用户通知
    public static final String VALUE_PARENT_CLICK_AT_CLOSE_NOTIFICATION = "parent_app_closenotifiation_click";
    /**
     * Followed by three value strings that all start with "close_" and end in "noti".
     */
    public static final String PROPERTY_PARENT_CLOSE_NOTIFICATION_NAME = "closed_notiname";
    public static final String VALUE_PARENT_CLOSE_NOTIFICATION_APP = "close_appnoti";
    public static final String VALUE_PARENT_CLOSE_NOTIFICATION_MESSAGE = "close_messagenoti";
    public static final String VALUE_PARENT_CLOSE_NOTIFICATION_WECHAT = "close_wechatnoti";

    // 点击首页营销入口
    public static final String VALUE_PARENT_CLICK_AT_PRIORITYBOOKINLET = "parent_app_priorityBookInlet_click";

    /****************************  课程页面 ****************************/
    // 课程-全部-课程分类发生变化
    public static final String VALUE_PARENT_VIEW_TAB_CLASS_SUB = "parent_app_yueke_view";
    // 课程-陪伴
    public static final String VALUE_PARENT_VIEW_TAB_CLASS_ACCOMPANY = "parent_app_accompany_view";
    // 课程-已上课程
    public static final String VALUE_PARENT_VIEW_TAB_CLASS_FINISHED = "parent_app_yishangkecheng_view";
    // 课程-已上课程-全部课程-预约课程点击量
    public static final String VALUE_PARENT_CLICK_AT_REBOOK_CLASS = "parent_app_yishangkecheng_rebookclass_click";
    // 课程-已上课程-全部课程-查看UAReport点击量
    public static final String VALUE_PARENT_CLICK_AT_UAREPORT = "parent_app_completedCourse_uaReport_click";

    /****************************  首页页面 ****************************/
    // 首页页面
    public static final String VALUE_PARENT_VIEW_TAB_CLASS_HOMEPAGE = "parent_app_homepage_view";

    /****************************  我页面 ****************************/
    // 我-点击分享
    public static final String VALUE_PARENT_CLICK_AT_SHARE = "parent_app_picksharechannel_click";
    /**
     * Key followed by four channel value strings; each value starts with "sharechannel_".
     */
    public static final String PROPERTY_PARENT_SHARE_CHANNEL_ID = "sharechannel_id";
    public static final String VALUE_PARENT_SHARE_CHANNEL_WECHAT = "sharechannel_wechat";
    public static final String VALUE_PARENT_SHARE_CHANNEL_MOMENT = "sharechannel_moment";
    public static final String VALUE_PARENT_SHARE_CHANNEL_SINA = "sharechannel_sina";
    /**
     * Its suffix is written "Qzone" with a capital Q, unlike the lowercase suffixes of the other
     * three channel values.
     */
    public static final String VALUE_PARENT_SHARE_CHANNEL_QQZONE = "sharechannel_Qzone";
    // 点击邀请码
    public static final String VALUE_PARENT_CLICK_AT_ME_REFERRAL = "parent_app_me_referral_click";

    /****************************  我的-上课宝贝信息 ****************************/
    public static final String PARENT_APP_ME_BABYINFO_COURSE_INDEX = "index";
    // 我的-上课宝贝信息 - 分享成功
    public static final String VALUE_PARENT_PICKSHARE_SUCCESS = "parent_app_pickshare_success_trigger";

    /****************************  课程表 ****************************/
    public static final String VALUE_TPARENT_CLICK_AT_KEBIAO_FANKUI = "parent_app_kebiao_fankui_click";
    /**
     * The kebiao click strings share the "parent_app_kebiao_" prefix and "_click" suffix.
     */
    public static final String VALUE_PARENT_CLICK_AT_KEBIAO_DISCOVERTEACHER = "parent_app_kebiao_discoverteacher_click";
    public static final String VALUE_PARENT_CLICK_AT_KEBIAO_GONGKAIKE = "parent_app_kebiao_gongkaike_click";

    /****************************  公开课 ****************************/
    public static final String VALUE_PARENT_CLICK_AT_SEE_GONGKAIKE = "parent_app_seegongkaike_click";
    public static final String VALUE_TPARENT_CLICK_AT_GONGKAIKEREVIEW = "parent_app_gongkaikereview_click";

    /****************************  首页 ****************************/

    // 首页-列表
    // 首页-列表-预约
    public static final String VALUE_PARENT_CLICK_AT_HOME_LIST_ITEM = "parent_app_home_list_item_click";
    // 首页-列表-视频型
    public static final String VALUE_PARENT_CLICK_AT_HOME_LIST_ITEM_VIDEO = "parent_app_home_list_item_video_click";
    // 首页列表位置标题点击
    public static final String VALUE_PARENT_CLICK_AT_HOME_LIST_TITLE = "parent_app_home_list_title_click";

    /****************************  消息页面 ****************************/
    public static final String VALUE_PARENT_APP_SUB_MESSAGE_ITEM_CLICK = "parent_app_message_item_click";

    /****************************  全球搜索 ****************************/
    // 全球搜索入口点击
    public static final String VALUE_PARENT_CLICK_AT_SEARCH = "parent_app_search_click";

	/****************************  排行榜 ****************************/
	// "知道vip kid"入口
	public static final String VALUE_PARENT_CLICK_AT_KNOW_CYVONEX = "parent_app_knowvipkid_click";
	public static final String VALUE_PARENT_CLICK_AT_CLASS_PERSON_BILL = "parent_app_classpbill_click";
	// home function menu
	public static final String VALUE_PARENT_CLICK_AT_HOME_FUNCTION_MENU = "parent_app_home_function_menu_click";

	// 首页滚动图
	public static final String VALUE_PARENT_APP_HOME_BANNER_CLICK = "parent_app_home_banner_click";

	/****************************  切路由 ****************************/
    // 切路由使用新的实现类
	public static final String EVENT_PARENT_APP_ROUTER_REPLACE = "parent_app_router_replace_option";
	// 切路由是发生降级
	public static final String EVENT_PARENT_APP_ROUTER_DEGRADE = "parent_app_router_replace_degrade";

	/**
	 * Third router event; it shares the "parent_app_router_" prefix with the replace and degrade
	 * events above.
	 */
	public static final String EVENT_PARENT_APP_ROUTER_SERVER_CONFIG = "parent_app_router_server_config";

    /****************************  业务体验流程 技术网络检测 ****************************/
 	public static final String EVENT_PARENT_APP_NET_CHECK_TRIGGER = "parent_app_net_check_trigger";

 	/**************** 直播回放 ********************/
	// 进入直播
	public static final String EVENT_PARENT_APP_LIVE_ENTER = "parent_app_live_enter";
	// 成功进入直播
	public static final String EVENT_PARENT_APP_LIVE_CALLBACK_STATUS_CODE = "parent_app_live_callback_status_code";
	// 直播播放失败
	public static final String EVENT_PARENT_APP_LIVE_PLAY_ERROR = "parent_app_live_play_error";
	// 直播课家长休息
	public static final String EVENT_PARENT_APP_LIVE_PARENT_REST = "parent_app_live_parent_rest";

	// 进入回放
	public static final String EVENT_PARENT_APP_PLAYBACK_ENTER = "parent_app_playback_enter";
	// 访问大班意回放地址
	public static final String EVENT_PARENT_APP_PLAYBACK_DBY_ROOM_URL = "parent_app_playback_dby_room_url";
	// 访问vk回放地址
	public static final String EVENT_PARENT_APP_PLAYBACK_VK_ROOM_URL = "parent_app_playback_vk_room_url";
	// 回放播放失败
	public static final String EVENT_PARENT_APP_PLAYBACK_PLAY_ERROR = "parent_app_playback_play_error";
	// 回放课家长休息
	public static final String EVENT_PARENT_APP_PLAYBACK_PARENT_REST = "parent_app_playback_parent_rest";

	// ppt回放进入
	public static final String EVENT_PARENT_APP_PPT_ENTER = "parent_app_ppt_enter";
	// ppt回放图片下载
	public static final String EVENT_PARENT_APP_PPT_GET_IMAGE = "parent_app_ppt_get_image";
	// ppt回放家长休息
	public static final String EVENT_PARENT_APP_PPT_PARENT_REST = "parent_app_ppt_parent_rest";

	/****************************  1v1 ****************************/
	// 事件名前缀
	public static final String EVENT_PARENT_APP_ = "parent_app_";
	// 最近上课历史
	public static final String PROPERTY_ACCOMPANY_HISTORY_MENU_UNITID = "unitId";
	// 在线课详情
	public static final String PROPERTY_ACCOMPANY_ONLINE_CLASSID = "online_classid";

    private static final String TAG = "SensorsDataUtils";

    /**
     * 发送点击事件
     *
     * @param context
     * @param eventName 点击事件具体命名，格式$在$位置$
     * @return
     */
    public static boolean trackEvent(Context context, String eventName) {
        // Sends the event with no properties of its own; super properties registered through
        // registerSuperProperties2 are still added by the SDK.
        SensorsDataAPI.sharedInstance(context).track(eventName);
        // Constant result: true is returned whatever the SDK does with the event.
        return true;
    }

    /**
     * 发送事件，包括事件属性
     *
     * @param context
     * @param eventName  点击事件具体命名，格式$在$位置$
     * @param properties 属性名称
     * @return
     */
    public static boolean trackEventWithProperties(Context context, String eventName, JSONObject properties) {
        // Passes the caller's object straight to the SDK; this helper adds no keys of its own.
        SensorsDataAPI.sharedInstance(context).track(eventName, properties);
        return true;
    }

    /**
     * 发送事件，包括请求相关属性
     *
     * @param context
     * @param path          事件名
     * @param params        请求参数
     * @param statusCode    响应码
     * @param statusMessage 响应说明
     * @param errorcode     错误代码
     * @param errorMessage  错误说明
     * @return
     */
    public static boolean trackRequestEvent(Context context, String path, JSONObject params,
                                            Integer statusCode, String statusMessage,
                                            Integer errorcode, String errorMessage) {
        // Starts empty and gains one entry per non-null argument. With params {"a":1}, statusCode
        // 500 and the rest null, it ends as
        // {"app_kid_request_params":"{\"a\":1}","app_kid_request_status_code":500}; with all
        // nulls, the event is sent with an empty object.
        JSONObject properties = new JSONObject();
        try {
            // Each argument is optional and checked separately, so any mix of nulls is accepted.
            if (params != null) {
                // Stored as the text of params, not as a nested object, so the property is a
                // string.
                properties.put(SensorEventTracker.PROPERTY_REQUEST_PARAMS, params.toString());
            }
            if (statusCode != null) {
                // intValue unboxes the Integer so the code goes in as a JSON number, matching the
                // number type noted on the key.
                properties.put(SensorEventTracker.PROPERTY_REQUEST_STATUS_CODE, statusCode.intValue());
            }
            if (statusMessage != null) {
                // Null skips the key entirely; an empty string is still written.
                properties.put(SensorEventTracker.PROPERTY_REQUEST_STATUS_DESCRIPTION, statusMessage);
            }
            // Kept separate from statusCode, so one call can carry both numbers under different
            // keys.
            if (errorcode != null) {
                properties.put(SensorEventTracker.PROPERTY_REQUEST_ERROR_CODE, errorcode.intValue());
            }
            if (errorMessage != null) {
                properties.put(SensorEventTracker.PROPERTY_REQUEST_ERROR_INFO, errorMessage);
            }
        } catch (JSONException e) {
            // 属性写入失败时仍发送已有属性
        }
        // Result is whatever trackEventWithProperties returns, which is the constant true.
        return trackEventWithProperties(context, path, properties);
    }

    /**
     * 注册公共属性。
     *
     * @param context
     * @param super_properties 要添加的公共的属性。
     * @return 是否注册了公共属性
     */
    public static boolean registerSuperProperties2(Context context, JSONObject super_properties) {
        // Registered properties are attached by the SDK to events tracked afterwards, including
        // those sent through trackEvent with no properties.
        SensorsDataAPI.sharedInstance(context).registerSuperProperties(super_properties);
        // True is returned unconditionally; it is not read from the SDK call.
        return true;
    }
}
