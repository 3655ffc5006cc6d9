/*
 * Collects app analytics through the Sensors Data SDK. initSensors configures and starts the SDK
 * and registers properties that go with every event; the many track helpers then build org.json
 * payloads and hand them to SensorsDataAPI.sharedInstance().track. Most helpers set an event_id
 * and an event_content string, which is often itself serialized JSON, and route through
 * trackPageTrigger, trackPageView or trackPageClick. All three of those funnel into
 * trackLessonEvent, which stamps the user, lesson, schedule and trigger ids from AccountHelper
 * onto the payload before sending. Download events skip that path and read their ids and start
 * time from static fields of CourseDetailActivity, and splash-ad events use their own fixed field
 * set and event names. initSensors starts the SDK that every sender reaches through
 * sharedInstance, so it belongs before the first tracking call.
 */
package com.cyvonex.nezha.tracking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CourseResouceConfig;
import com.cyvonex.nezha.bean.LessonClickTrack;
import com.cyvonex.nezha.bean.Video;
import com.cyvonex.nezha.course.CourseDetailActivity;
import com.cyvonex.nezha.net.params.AppInfo;
import com.cyvonex.nezha.net.params.ChannelHelper;
import com.cyvonex.nezha.net.bean.SplashADResp;
import com.cyvonex.nezha.net.bean.StudyRecordReq;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.DeviceUtils2;
import com.cyvonex.nezha.utils.JsonUtils;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.SafeParser;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {

    /**
     * Button and page names used as event identifiers; no constant in this first group is read
     * inside this class.
     */
    public static final String CODE_BUTTON = "code_button";
    public static final String LOGIN_BUTTON = "login_button";
    public static final String LOGIN = "login";
    public static final String SIGNOUT = "signout";
    public static final String SETTING = "setting";
    public static final String ABOUT = "about";
    public static final String EXTEND = "ExtendFragment";
    public static final String INDEX = "homepage";
    public static final String PERSONAL_CENTER = "personal_center";
    public static final String CLEAN_BUTTON = "clean_button";
    public static final String CLEAN_CONFIRM = "clean_confirm";
    public static final String CLEAN_CANCEL = "clean_cancel";
    public static final String BOOK_BUTTON = "book_botton";
    public static final String FM_BUTTON = "fm_botton";
    public static final String SIGNOUT_CANCEL = "signout_cancel";
    public static final String SIGNOUT_CONFIRM = "signout_confirm";
    /**
     * SDK event names: trackPageView, trackPageClick and trackPageTrigger pass these to
     * trackLessonEvent, and the download helpers always send under page_trigger.
     */
    public static final String EVENT_PAGE_VIEW = "page_view";
    public static final String EVENT_PAGE_CLICK = "page_click";
    public static final String EVENT_PAGE_TRIGGER = "page_trigger";
    /**
     * Keys of the two fields most payloads carry: which event happened, and its details, usually
     * as a serialized JSON string rather than a nested object.
     */
    public static final String EVENT_ID = "event_id";
    public static final String EVENT_CONTENT = "event_content";
    public static final String LESSON_LIST = "lesson_list";
    public static final String LESSON_DETAIL = "lesson_detail";
    public static final String COMMENT_CLICK = "comment_button_click";
    public static final String SPEAK_CLICK = "speaking_button_click";
    public static String traceIdKey = "CMS_adplatform_tTraceid";
    public static String pageViewKey = "CMS_adplatform_pageview";
    public static final String TASK_CENTER_CLICK = "task_home_enter";
    public static final String COMMON_TOAST = "common_toast";
    public static final String TOAST_APP_SHOW = "toast_show";
    public static final String TOAST_APP_CANCEL = "toast_cancel";
    public static final String TOAST_APP_ADVANTAGE = "toast_confirm";
    public static final String ACTIVATION_HOME= "activation_home_page";
    public static final String EMAS_PARAMS = "emas_params";
    public static final String ROOM_BUSINESS_GET_COOKIE = "business_get_cookie";
    public static final String ROOM_BUSINESS_SET_CLASSROOMSDK_COOKIE = "business_set_classroomSDK_cookie";
    public static final String ROOM_BUSINESS_SET_COOKIE = "business_set_cookie";
    public static final String SPEECH_SCORE = "speak_score";
    public static final String SPEECH_TRACE_ID = "trace_id";
    public static final String SPEECH_COST_TIME = "cost_time";
    public static final String SPEECH_SDK_PING_STATE = "speech_SDK_ping_state";

    //  cocos事件打点 start
    public static final String COCOS_INSTALL_FAIL = "cocos_install_fail";
    /**
     * COCOS_ANSWER_RIGHT and COCOS_ANSWER_WRONG in this group also drive the star counting in
     * trackStarRatingEvent.
     */
    public static final String COCOS_INSTALL_SUCCESS = "cocos_install_success";
    public static final String COCOS_GAME_START = "cocos_game_start";
    public static final String COCOS_GAME_END = "cocos_game_end";
    public static final String COCOS_LOAD_START = "cocos_load_start";
    public static final String COCOS_ANSWER_RIGHT = "cocos_answer_right";
    public static final String COCOS_ANSWER_WRONG = "cocos_answer_wrong";
    /**
     * These hold the same strings as SPEAK_START and SPEAK_RESULT below, so an equals check
     * against either constant matches the same events.
     */
    public static final String COCOS_SPEAK_START = "speak_start";
    public static final String COCOS_SPEAK_RESULT = "speak_result";
    public static final String COCOS_RECEIVE_ERROR = "cocosEngine_Receive_Error";
//  cocos时间打点 end


    public static final String EVALUATE_SUCCESS = "VKCloudSpeechEvaluator_Succeed";
    public static final String EVALUATE_ENGINE_CREATE_ERROR = "VKCloudSpeechEvaluator_EnginCreateError";
    public static final String EVALUATE_ERROR = "VKCloudSpeechEvaluator_Error";
    public static final String EVALUATE_LOG = "VKCloudSpeechEvaluator_Log";

    public static final String COCOS_CHECK_VERSION_START = "cocosEngine_checkVersion_start";
    public static final String COCOS_CHECK_VERSION_FAIL = "cocosEngine_checkVersion_failure";
    public static final String COCOS_CHECK_VERSION_SUCCESS = "cocosEngine_checkVersion_success";
    public static final String COCOS_INSTALL_START = "cocosEngine_install_start";
    public static final String COCOS_INIT_FAIL = "cocosEngine_initialize_failure";
    public static final String COCOS_INIT_SUCCESS = "cocosEngine_initialize_success";
    public static final String COCOS_GAME_HANDLE_CREATE = "cocosEngine_run_gameHandleCreate";
    public static final String COCOS_RUN_FAIL = "cocosEngine_run_failure";
    public static final String COCOS_RUN_SUCCESS = "cocosEngine_run_success";
    public static final String SPEAK_START = "speak_start";
    public static final String SPEAK_RESULT = "speak_result";

    public static final String GAME_SOURCE_LOCAL_NOT_FOUND = "game_source_need_download";
    public static final String LESSON_DOWNLOAD_ITEM_START = "item_download_start";
    public static final String LESSON_DOWNLOAD_ITEM_SUCCESS = "item_download_success";
    public static final String LESSON_DOWNLOAD_ITEM_FAIL = "item_download_fail";
    public static final String LESSON_DOWNLOAD_ITEM_STOP = "item_download_stop";
    public static final String LESSON_DOWNLOAD_START = "lesson_download_start";
    public static final String LESSON_DOWNLOAD_SUCCESS = "lesson_download_success";
    public static final String LESSON_DOWNLOAD_FAIL = "lesson_download_fail";
    public static final String LESSON_DOWNLOAD_PAUSE = "lesson_download_pause";
    public static final String LESSON_DOWNLOAD_STOP = "lesson_download_stop";
    public static final String LESSON_DOWNLOAD_RETRY = "lesson_download_retry";
    public static final String LESSON_DOWNLOAD_HEAD_RESPONSE_CODE = "lesson_download_head_response_code";
    public static final String SDCARD_SIZE = "download_sdcard_size";
    public static final String PING_HOST = "download_ping_host";
    public static final String LESSON_DOWNLOAD_HB = "lesson_download_hb";

    public static final String VIDEO_PLAY = "video_play";
    public static final String VIDEO_PLAY_FAIL = "video_play_fail";
    public static final String VIDEO_PAUSE = "video_pause";
    public static final String VIDEO_BUFFER_START = "video_buffer_start";
    public static final String VIDEO_BUFFER_FINISH = "video_buffer_finish";
    public static final String VIDEO_FINISH = "video_finish";
    public static final String VIDEO_DRAG = "video_drag";

    public static final String VIDEO_LOAD_START = "video_load_start";
    public static final String VIDEO_LOAD_SUCCESS= "video_load_success";
    public static final String VIDEO_LOAD_FAIL = "video_load_fail";
    public static final String VIDEO_SUBJECT_ANSWER_RIGHT = "video_subject_answer_right";
    public static final String VIDEO_SUBJECT_ANSWER_WRONG = "video_subject_answer_wrong";
    public static final String VIDEO_SUBJECT_LOAD_SUCCESS = "video_subject_load_success";
    public static final String VIDEO_QUIT = "video_quit";

    public static final String COURSE_RESOURCE_ERROR = "Course_Resource_Error";

    public static final String TRIGGER_ID = "trigger_id";
    public static final String RESOURSEERROR = "resourseError";
    public static final String CLEAR_USER_COOKIE = "clear_userinfo_cookie";
    public static final String POST_STUDY_RECORD_EXCEPTION = "postStudyRecordException";

    public static final String LESSON_CANCEL_SAVE_STUDY_RECORD_FAIL = "saveStudyRecordFail";
    public static final String LESSON_CANCEL_CLASS = "classEvaluation";
    public static final String LESSON_CANCEL_USER = "user";
    public static final String LESSON_CANCEL_AUTO = "auto";

    public static final String CLASSROOM_URL = "classroom_router_uri";
    public static final String STATE_LOG = "state_onRestoreInstanceState";
    public static final String STATE_ERROR = "state_onRestoreInstanceState_error";

    public static final String UPLOAD_SUCCESS = "upload_success";
    public static final String UPLOAD_FAIL = "upload_fail";
    public static final String UPDATE_CONFIRM = "update_confirm";
    public static final String UPDATE_TOAST = "update_toast";
    public static final String API_START = "api_start";
    public static final String API_SUCCESS = "api_success";
    public static final String API_FAIL = "api_fail";
    /**
     * Collection endpoint handed to SAConfigOptions in initSensors.
     */
    public static final String SA_SERVER_URL = "https://sensorsdata.example/sa?project=qimeng";

    public static final String SPEECH_RECEIVE_COMPLETED = "speech_native_receive_completed";
    public static final String SPEECH_NATIVE_CALLED_CLOSE = "speech_native_called_close";
    public static final String SPEECH_START_SUCCESS = "speech_native_start_success";
    public static final String SPEECH_RECEIVE_FAILED = "speech_native_receive_failed";
    public static final String SPEECH_CALLED_STOP = "speech_native_called_stop";
    public static final String SPEECH_OVERTIME = "speech_native_overtime";
    public static final String SPEECH_NATIVE_FORCE_STOP = "speech_native_force_stop";

    /**
     * Call once with a Context before any track method. It builds the config, starts the SDK, then
     * registers super properties; that step must follow startWithConfigOptions because
     * registerSuperProperties3 reads the shared instance.
     */
    public static void initSensors(Context context) {

        // 初始化 SDK
        SAConfigOptions saConfigOptions = new SAConfigOptions(SA_SERVER_URL);
        // 打开自动采集, 并指定追踪哪些 AutoTrack 事件
        saConfigOptions.setAutoTrackEventType(15);
        // Crash capture is turned on only for API level 21 and above; on older devices the SDK
        // still starts, just without it.
        if (android.os.Build.VERSION.SDK_INT >= 21){
            // 打开 $AppCrashed 采集
            saConfigOptions.enableTrackAppCrash();
        }

        SensorsDataAPI.startWithConfigOptions(context, saConfigOptions);
        //注册超级属性
        registerSuperProperties3();
    }

    /**
     * Registers properties that the SDK attaches to every later event: a fixed product name and
     * the device id. It reads the application context from BaseApplication rather than taking a
     * parameter, so that context must already be available. If a put fails, the error is printed
     * and nothing is registered.
     */
    public static void registerSuperProperties3(){
        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("product","qimeng");
            superProperties.put("did", DeviceUtils2.getDeviceId(BaseApplication.getContext()));
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * The three page-level wrappers differ only in the SDK event name they pass to
     * trackLessonEvent, so a null object sends nothing through any of them.
     */
    public static void trackPageTrigger(JSONObject jsonObject) {
        trackLessonEvent(jsonObject, EVENT_PAGE_TRIGGER);
    }

    public static void trackPageView(JSONObject jsonObject) {
        trackLessonEvent(jsonObject, EVENT_PAGE_VIEW);
    }

    /**
     * Reports a video resume-point action: breakPosition and duration go into event_content as a
     * JSON string, and action picks the event id. Example: action "show" with 120 and 600 sends
     * event_id break_point_show and content {"breakPosition":120,"duration":600} as a
     * page_trigger. "seek" and "close" go out as page_click. Any other action leaves event_id
     * unset but is still sent as a page_click.
     */
    public static void trackVideoBreakPoint(int breakPosition, int duration, String action) {
        JSONObject jsonObject = new JSONObject();
        JSONObject eventContent = new JSONObject();
        try {
            eventContent.put("breakPosition", breakPosition);
            eventContent.put("duration", duration);
            switch (action){
                case "seek":
                    jsonObject.put(EVENT_ID,"break_point_seek");
                    break;
                case "close":
                    jsonObject.put(EVENT_ID,"break_point_close");
                    break;
                case "show":
                    jsonObject.put(EVENT_ID,"break_point_show");
                    break;
                default:
                    break;
            }
            jsonObject.put(EVENT_CONTENT,eventContent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("--trackVideoBreakPoint--",jsonObject.toString());
        // The event name also follows action: only "show" is a trigger, and every other value,
        // including ones the switch ignored, is treated as a click.
        if(action.equals("show")){
            trackPageTrigger(jsonObject);
        }else {
            trackPageClick(jsonObject);
        }
    }

    public static void trackPageClick(JSONObject jsonObject) {
        trackLessonEvent(jsonObject, EVENT_PAGE_CLICK);
    }

    /**
     * Splash-ad click: the same payload as trackAdPageView, sent under the page_click_viptrack
     * event name instead of one of the page_ names.
     */
    public static void trackAdClick(SplashADResp.ADResp adResp, String eventId) {
        JSONObject jsonObject = buildAdEventJson(adResp, eventId);
        trackSplashAdEvent(jsonObject, "page_click_viptrack");
    }

    /**
     * Splash-ad exposure, sent under the $pageview event name with the ad payload.
     */
    public static void trackAdPageView(SplashADResp.ADResp adResp, String eventId) {
        JSONObject jsonObject = buildAdEventJson(adResp, eventId);
        trackSplashAdEvent(jsonObject, "$pageview");
    }

    /**
     * Copies the ad's code, id, name, num1, trace id and link into fixed keys, plus the channel
     * code resolved from the app's channel. Any exception is printed, including the
     * NullPointerException a null adResp would raise. The object is then returned holding only the
     * fields set before the failure.
     */
    private static JSONObject buildAdEventJson(SplashADResp.ADResp adResp, String eventId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id", eventId);
            jsonObject.put("content", adResp.getCode());//广告code
            jsonObject.put("content_id", adResp.getId());//广告Id
            jsonObject.put("content_title", adResp.getName());//广告名称
            jsonObject.put("num1", adResp.getNum1());
            jsonObject.put("tTraceId", adResp.gettTraceId());//追踪Id
            jsonObject.put("channel_id", ChannelHelper.getChannelCode(AppInfo.getChannel(BaseApplication.getContext())));
            jsonObject.put("$url", adResp.getLink());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends an ad event with fixed product, client and app fields plus the student and parent ids.
     * It does not go through trackLessonEvent, so no lesson, schedule or trigger ids are added. A
     * null object is replaced with an empty one rather than skipped, the opposite of
     * trackLessonEvent. A non-null object is modified in place.
     */
    public static void trackSplashAdEvent(JSONObject jsonObject, String eventName) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        try {
            jsonObject.put("app_id", "");
            jsonObject.put("product", "prt-ug");
            jsonObject.put("business", "adsense");
            jsonObject.put("student_id", AccountHelper.getStudentId());
            jsonObject.put("parent_id", AccountHelper.getUnionId());
            jsonObject.put("client", "app");
            jsonObject.put("platform", "Android");
            jsonObject.put("app_build_version", AppInfo.getVersionCodeString(BaseApplication.getContext()));
            jsonObject.put("app_name", "ExampleApp");
            jsonObject.put("app_code", AppInfo.getAppId());
            jsonObject.put("$project", "universe");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("开屏广告打点---" + jsonObject.toString());
        SensorsDataAPI.sharedInstance().track(eventName, jsonObject);
    }

    /**
     * Central sender for page events. It stamps uid, lesson_id, schedule_id and trigger_id from
     * AccountHelper onto the caller's object, overwriting any keys with the same names, then
     * tracks the object under eventId. A null object is silently dropped. A JSON error while
     * stamping is printed, and the event is still sent.
     */
    public static void trackLessonEvent(JSONObject jsonObject, String eventId) {
        if (jsonObject == null) {
            return;
        }
        try {
            jsonObject.put("uid", AccountHelper.getStudentId());
            jsonObject.put("lesson_id", AccountHelper.getLessonId());
            jsonObject.put("schedule_id", AccountHelper.getScheduleId());
            jsonObject.put("trigger_id", AccountHelper.getTriggerId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SensorsDataAPI.sharedInstance().track(eventId, jsonObject);
    }

    /**
     * Serializes the LessonClickTrack bean with Gson into the event_content string, so its fields
     * travel as one JSON text; it is sent as a page_trigger with event_id lesson_click.
     */
    public static void trackLessonClick(LessonClickTrack lessonClickTrack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "lesson_click");
            Gson gson = new Gson();
            jsonObject.put(EVENT_CONTENT, gson.toJson(lessonClickTrack));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Carries only an event id; trackLessonEvent supplies the lesson context.
     */
    public static void trackLessonComplete() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "lesson_complete");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Wraps the source in its own JSON object; for example, comment "auto" yields event_content
     * {"source":"auto"}.
     */
    public static void trackLessonCancel(String comment) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "lesson_cancel");
            JSONObject object = new JSONObject();
            object.put("source", comment);//comment: user/classEvaluation/auto
            jsonObject.put(EVENT_CONTENT, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Gson-serializes a Video built from the url, click time and trace id into event_content under
     * video_play_start; trackVideoPlayFinish builds the same payload under video_play_finish.
     */
    public static void trackVideoPlayStart(String url, long clickTime, long traceId) {
        Video video = new Video(url, clickTime, traceId);
        Gson gson = new Gson();
        String event = gson.toJson(video);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "video_play_start");
            jsonObject.put(EVENT_CONTENT, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackVideoPlayFinish(String url, long clickTime, long traceId) {
        Video video = new Video(url, clickTime, traceId);
        Gson gson = new Gson();
        String event = gson.toJson(video);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "video_play_finish");
            jsonObject.put(EVENT_CONTENT, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Generic sender: name becomes event_id and card is stored unchanged as event_content.
     * trackEventContent, trackEventPayload and trackEventData build the identical payload.
     */
    public static void trackEvent(String name, String card) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, name);
            jsonObject.put(EVENT_CONTENT, card);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Updates the resource's star tallies, then reports the event. A speak result reads the score
     * from eventContent: 30 or more counts as right, anything lower or unreadable counts as wrong.
     * For example, score 45 turns right 2 into 3, and score 12 turns wrong 0 into 1. Answer-right
     * and answer-wrong events add one directly. Every call ends in trackResourceEvent with no
     * error message, whatever the event. resource and eventName must be non-null.
     */
    public static void trackStarRatingEvent(CourseResouceConfig resource, String eventName,String eventContent,String resourceId) {
        LogUtils.logDebug("star", "------star----event_id---" + eventName + "-----" + eventContent);
        int rightCount = 0;
        int wrongCount = 0;

        // Creating a 0/0 record here means the getStarRating() calls below never see null.
        if (resource.getStarRating() == null) {
            StudyRecordReq.Star starRating = new StudyRecordReq.Star();
            starRating.setRight(0);
            starRating.setWrong(0);
            resource.setStarRating(starRating);
        }
        if (eventName.equals(EventTracker.COCOS_SPEAK_RESULT)) {
            int score = 0;
            try {
                // Any exception from parsing or from the Integer cast leaves score at 0, which
                // then counts as wrong.
                score = (Integer) JsonUtils.toContentValues(eventContent).get("score");
            } catch (Exception e) {
            }
            // Boundary example: a score of exactly 30 is right, and 29 is wrong.
            if (score >= 30) {
                rightCount = resource.getStarRating().getRight() + 1;
                LogUtils.logDebug("star", "no--clean------star----rightCount---" + rightCount);
                resource.getStarRating().setRight(rightCount);

            } else {
                wrongCount = resource.getStarRating().getWrong() + 1;
                LogUtils.logDebug("star", "------star-----wrongCount----" + wrongCount);
                resource.getStarRating().setWrong(wrongCount);
            }
        }
        if (eventName.equals(EventTracker.COCOS_ANSWER_RIGHT)) {
            rightCount = resource.getStarRating().getRight() + 1;
            resource.getStarRating().setRight(rightCount);

            LogUtils.logDebug("star", "------star----rightCount---" + resource.getStarRating().getRight());
        } else if (eventName.equals(EventTracker.COCOS_ANSWER_WRONG)) {
            wrongCount = resource.getStarRating().getWrong() + 1;
            resource.getStarRating().setWrong(wrongCount);
            LogUtils.logDebug("star", "------star-----wrongCount----" + resource.getStarRating().getWrong());

        }
        trackResourceEvent(eventName, eventContent, resourceId, null);
    }

    /**
     * Resource event without an error message; see trackResourceEvent for the content layout.
     */
    public static void trackEventWithResource(String name, String card, String resource) {
        trackResourceEvent(name, card, resource, null);
    }

    /**
     * Pass-through to AppPreferences using the application context; neither accessor is used
     * elsewhere in this class.
     */
    public static String getStoredString() {
        return AppPreferences.getStoredString(BaseApplication.getContext());
    }

    public static void setStoredString(String string) {
        AppPreferences.putStoredString(BaseApplication.getContext(), string);
    }


    /**
     * Builds event_content from the caller's JSON. A non-empty eventContent is parsed as a JSON
     * object, errorMsg is added as errormsg only when non-empty, and resourceid is always set,
     * replacing any existing one. Example: content {"score":80}, resource "r1" and no error give
     * {"score":80,"resourceid":"r1"}. The event is sent as a page_trigger, and the same top-level
     * JSON is returned as a string, so callers get exactly what was tracked.
     */
    public static String trackResourceEvent(String eventName, String eventContent, String resource, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventName);
            JSONObject contentJson;
            // Content that is not a valid JSON object throws here. The catch then leaves only
            // event_id in the payload, which is still sent and returned.
            if (eventContent != null && !eventContent.equals("")) {
                contentJson = new JSONObject(eventContent);
            } else {
                contentJson = new JSONObject();
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                contentJson.put("errormsg", errorMsg);
            }
            contentJson.put("resourceid", resource);
            jsonObject.put(EVENT_CONTENT, contentJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
        return jsonObject.toString();
    }

    /**
     * Packs url, plus errormsg when it is non-empty, into an object and passes it to
     * trackDownloadEvent, which adds cost_time and the download ids.
     */
    public static void trackUrlEvent(String eventName, String url, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventName);
            JSONObject object = new JSONObject();
            object.put("url", url);
            if (!TextUtils.isEmpty(errorMsg)) {
                object.put("errormsg", errorMsg);
            }
            trackDownloadEvent(eventName, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Download events bypass trackLessonEvent. Their ids come from CourseDetailActivity's static
     * fields: lastReportId as uid, lastTriggerId as lesson_id, lastDownloadTriggerId as
     * schedule_id and triggerId as trigger_id. The event is always sent as a page_trigger. The
     * caller's jsonObject gets cost_time added in place before being serialized into
     * event_content.
     */
    public static void trackDownloadEvent(String eventId, JSONObject jsonObject) {
        JSONObject jsonObjectJson = new JSONObject();
        try {
            jsonObjectJson.put(EVENT_ID, eventId);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            // triggerId is parsed as a millisecond time, so cost_time is the time elapsed since
            // it. For example, triggerId "1000" and a clock of 5500 give "4500". The value is
            // stored as a string, unlike in trackDownloadEventWithCost.
            long costtime = System.currentTimeMillis() - SafeParser.parseLongSafe(CourseDetailActivity.triggerId);
            jsonObject.put("cost_time", "" + costtime);
            jsonObjectJson.put(EVENT_CONTENT, jsonObject.toString());
            jsonObjectJson.put("uid", CourseDetailActivity.lastReportId);
            jsonObjectJson.put("lesson_id", CourseDetailActivity.lastTriggerId);
            jsonObjectJson.put("schedule_id", CourseDetailActivity.lastDownloadTriggerId);
            jsonObjectJson.put("trigger_id", CourseDetailActivity.triggerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("download--打点--" + jsonObjectJson.toString());
        SensorsDataAPI.sharedInstance().track(EVENT_PAGE_TRIGGER, jsonObjectJson);
    }

    /**
     * Same payload and ids as trackDownloadEvent, except that cost_time is the caller's value,
     * stored as a number rather than computed here as elapsed time.
     */
    public static void trackDownloadEventWithCost(String eventId, JSONObject jsonObject,long cost) {
        JSONObject jsonObjectJson = new JSONObject();
        try {
            jsonObjectJson.put(EVENT_ID, eventId);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("cost_time", cost);
            jsonObjectJson.put(EVENT_CONTENT, jsonObject.toString());
            jsonObjectJson.put("uid", CourseDetailActivity.lastReportId);
            jsonObjectJson.put("lesson_id", CourseDetailActivity.lastTriggerId);
            jsonObjectJson.put("schedule_id", CourseDetailActivity.lastDownloadTriggerId);
            jsonObjectJson.put("trigger_id", CourseDetailActivity.triggerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("download--打点--" + jsonObjectJson.toString());
        SensorsDataAPI.sharedInstance().track(EVENT_PAGE_TRIGGER, jsonObjectJson);
    }

    /**
     * Like trackLessonStart, trackClassroomEnter and the other lifecycle helpers, this sets only
     * an event_id.
     */
    public static void trackLoginSuccess() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "login_success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Unlike trackUploadFail, the message sits inside event_content as {"errormsg": ...}.
     */
    public static void trackLoginFail(String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "login_fail");
            JSONObject object = new JSONObject();
            object.put("errormsg", errorMsg);
            jsonObject.put(EVENT_CONTENT, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackLessonStart() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "lesson_start");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Page views carry only page_name, with no event_id, before trackLessonEvent adds the lesson
     * context.
     */
    public static void trackPageEnter(String pageName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_name", pageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageView(jsonObject);
    }

    /**
     * Clicks record the clicked content under click_content, again with no event_id.
     */
    public static void trackContentClick(String contentClick) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("click_content", contentClick);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageClick(jsonObject);
    }

    public static void trackEventContent(String eventId, String eventContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventId);
            jsonObject.put(EVENT_CONTENT, eventContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackEventPayload(String eventId, String eventPayload) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventId);
            jsonObject.put(EVENT_CONTENT,eventPayload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackDownloadResource(String eventId,String content){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventId);
            jsonObject.put(TRIGGER_ID,CourseDetailActivity.triggerId);
            jsonObject.put(EVENT_CONTENT,content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("--downLoadResource--" + jsonObject.toString());
        trackPageTrigger(jsonObject);
    }

    /**
     * Wraps the path in {"path": ...} inside event_content and logs the payload before sending it.
     */
    public static void trackRoomPath(String eventId,String path){
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("path",path);
            jsonObject.put(EVENT_ID, eventId);
            jsonObject.put(EVENT_CONTENT, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("--trackRoomPath--" + jsonObject);
        trackPageTrigger(jsonObject);
    }

    public static void trackEventData(String eventId, String eventContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventId);
            jsonObject.put(EVENT_CONTENT, eventContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackLessonBackground() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "lesson_backgroud");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackLessonResume() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "lesson_resume");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Records the downloaded apk url inside event_content.
     */
    public static void trackApkDownloadSuccess(String url) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "apk_download_success");
            JSONObject object = new JSONObject();
            object.put("url", url);
            jsonObject.put(EVENT_CONTENT, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Packs url, errorPage, errorCode and description into one event_content string; errorCode
     * stays numeric inside it.
     */
    public static void trackAppWebLoadFail(String url, int errorCode, String description,String errorPage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "app_web_loadFail");
            JSONObject object = new JSONObject();
            object.put("url", url);
            object.put("errorPage", errorPage);
            object.put("errorCode", errorCode);
            object.put("description", description);
            jsonObject.put(EVENT_CONTENT, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackUploadSuccess() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "upload_success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * errormsg is placed at the top level of the payload, next to event_id, not inside
     * event_content.
     */
    public static void trackUploadFail(String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "upload_fail");
            jsonObject.put("errormsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }


    public static void trackTaskHomeEnter() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "task_home_enter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * The caller chooses eventId; toast_name and url go into event_content.
     */
    public static void trackHomeActive(String eventId, String toastName, String url) {
        LogUtils.logDebug("-----ld-----trackHomeActive----" + eventId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventId);
            JSONObject object = new JSONObject();
            object.put("toast_name", toastName);
            object.put("url", url);
            jsonObject.put(EVENT_CONTENT, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Delegates with -1, the value trackVideoUrlWithTime treats as having no duration.
     */
    public static void trackVideoUrl(String eventId, String contentId, String traceId) {
        trackVideoUrlWithTime(eventId, contentId, traceId, -1);
    }

    /**
     * duration is added to event_content only when it is not -1, so -1 itself can never be
     * reported. For example, 3000 gives {"content_id":…,"trace_id":…,"duration":3000}.
     */
    public static void trackVideoUrlWithTime(String eventId, String contentId, String traceId, long duration) {
        LogUtils.logDebug("-----ld-----trackVideoUrlWithTime---event_id---" + eventId + "---content_id---" + contentId + "---trace_id---" + traceId + "---duration---" + duration);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventId);
            JSONObject object = new JSONObject();
            object.put("content_id", contentId);
            object.put("trace_id", traceId);
            if (duration != -1) {
                object.put("duration", duration);
            }
            jsonObject.put(EVENT_CONTENT, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Sent as a page_click with content_id and trace_id at the top level and no event_id.
     */
    public static void trackContentTrace(String contentId, String traceId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content_id", contentId);
            jsonObject.put("trace_id", traceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageClick(jsonObject);
    }

    /**
     * push_click goes out as a page_click with userInfo at the top level, whereas trackPushReceive
     * uses page_trigger and event_content.
     */
    public static void trackPushClick(String userInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "push_click");
            jsonObject.put("userInfo", userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageClick(jsonObject);
    }

    public static void trackPushReceive(String eventContent) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "push_recieve");
            jsonObject.put(EVENT_CONTENT, eventContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * Page view carrying both page_name and source.
     */
    public static void trackPageWithSource(String pageName, String source) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_name", pageName);
            jsonObject.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageView(jsonObject);
    }

    public static void trackClassroomEnter() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "classroom_enter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    public static void trackClassroomExit() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, "classroom_exit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackPageTrigger(jsonObject);
    }

    /**
     * 云上报cookies
     */
    public static void trackCookie(String eventId,JSONObject content){
        // content must be non-null: its toString() runs inside a try that catches only
        // JSONException, so a null content throws out of this method.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EVENT_ID, eventId);
            jsonObject.put(EVENT_CONTENT, content.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.logDebug("--trackCookie--" + jsonObject);
        trackPageTrigger(jsonObject);
    }

}
