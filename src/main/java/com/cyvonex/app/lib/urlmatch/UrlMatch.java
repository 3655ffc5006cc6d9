/*
 * Recognises which in-app web page a URL points at and provides entry URLs for some of those
 * pages. Each page is a UrlRule that the static initializer builds once from APIConfig.sHost.
 * getTitle and isAccountPage pass a URL to matches, which picks a host suffix from the configured
 * host and hands the check to matchesRule. matchesRule checks the host, the last path segment, the
 * required segments and the query parameters. getTitle tries rules in a fixed order and returns
 * the first hit, so overlapping rules (the order lists, the feedback pair, assessment and report)
 * depend on that order; the rules and URL strings are static state set once and only read
 * afterwards.
 */
package com.cyvonex.app.lib.urlmatch;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvonex.app.debug.DebugLog;
import com.cyvonex.app.identy.IdentityManager;
import com.cyvonex.app.net.config.APIConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; the private constructor below means it is never instantiated.
 */
public final class UrlMatch {

    /**
     * Describes one page. A field left at its default adds no check: a null lastPathSegment or
     * empty lists are skipped by matchesRule, and the host-suffix test still applies.
     */
    public static class UrlRule {

        /**
         * Null skips the comparison. Otherwise the URL's last path segment must equal this value
         * exactly, with case counted, unless skipLastSegment is set.
         */
        public String lastPathSegment;

        /**
         * Each entry must appear somewhere in the URL path, in any position and order; for
         * example, [unitassessment] matches /x/unitassessment/detail/5.
         */
        public List<String> pathSegments = new ArrayList<>();

        /**
         * Each entry must be present in the URL query; matchesRule skips entries that are null or
         * have a null name.
         */
        public List<QueryParam> queryParams = new ArrayList<>();

        // 为 true 时不校验最后一段路径
        private boolean skipLastSegment;

        /**
         * Builds a debug string of the rule; it leaves out skipLastSegment and skips null query
         * entries.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("lastPathSegment=" + lastPathSegment);
            builder.append(";");
            builder.append("pathSegments=[");
            for (String segment : pathSegments) {
                builder.append(segment);
                builder.append(";");
            }
            builder.append("]");

            builder.append("queryList=[");
            for (QueryParam query : queryParams) {
                if (query == null) {
                    continue;
                }
                builder.append(query.toString());
            }
            builder.append("]");
            return builder.toString();
        }
    }

    /**
     * One query parameter that a UrlRule requires; value is compared with the decoded parameter
     * value unless keyOnly is set.
     */
    public static class QueryParam {

        public String name;

        public String value;

        // 为 true 时只要求参数存在，不比较参数值
        private boolean keyOnly;

        @Override
        public String toString() {
            // A null name or value prints as the text null.
            return name + "=" + value + ";";
        }
    }

    private static final String TAG = "URLMatch";

    private static final String CHANNEL_ID = "917"; // 注册接口需要用到的参数

    /**
     * init sets its last segment to the empty string; getTitle and isAccountPage never test this
     * rule.
     */
    public static final UrlRule sDetailHost = new UrlRule();

    public static final UrlRule sDetailForgetPassword1 = new UrlRule();
    public static final UrlRule sDetailForgetPassword2 = new UrlRule();

    public static final UrlRule sDetailHome = new UrlRule();
    public static final UrlRule sDetailSignUp = new UrlRule();
    public static final UrlRule sDetailSuccess = new UrlRule();
    public static final UrlRule sDetailAddChild = new UrlRule();
    public static final UrlRule sDetailSetPassword = new UrlRule();
    public static final UrlRule sDetailLogin = new UrlRule();

    public static final UrlRule sDetailUserList = new UrlRule();
    public static final UrlRule sDetailChildInfo = new UrlRule();
    public static final UrlRule sDetailParentInfo = new UrlRule();
    public static final UrlRule sDetailChildCNName = new UrlRule();
    public static final UrlRule sDetailChildENName = new UrlRule();
    public static final UrlRule sDetailChildGender = new UrlRule();
    public static final UrlRule sDetailChildBirthday = new UrlRule();
    public static final UrlRule sDetailParentName = new UrlRule();
    public static final UrlRule sDetailParentMobile = new UrlRule();
    public static final UrlRule sDetailParentEmail = new UrlRule();
    public static final UrlRule sDetailParentCity = new UrlRule();
    public static final UrlRule sDetailParentAddress = new UrlRule();
    public static final UrlRule sDetailParentZipcode = new UrlRule();
    public static final UrlRule sDetailReport = new UrlRule();

    public static final UrlRule sDetailTeacherSearch = new UrlRule();
    public static final UrlRule sDetailTeacherInfo = new UrlRule();

    public static final UrlRule sDetailFinishedClassList = new UrlRule();
    public static final UrlRule sDetailTeacherFeedBack = new UrlRule();
    /**
     * Has the same last segment as sDetailTeacherFeedBack but no detailtype requirement, so it
     * matches every URL that rule matches and more; getTitle checks the stricter rule first.
     */
    public static final UrlRule sDetailTeacherFeedBackNoDetailType = new UrlRule();
    public static final UrlRule sDetailAssessment = new UrlRule();
    public static final UrlRule sDetailClassReport = new UrlRule();

    public static final UrlRule sDetailBookForTeacher = new UrlRule();
    public static final UrlRule sDetailBookForCalendar = new UrlRule();

    /**
     * The four order-list rules share the last segment packorderlist and differ only in the
     * required status value, 1 to 4.
     */
    public static final UrlRule sDetailMyOrderList = new UrlRule();
    public static final UrlRule sDetailPendingPaymentOrderList = new UrlRule();
    public static final UrlRule sDetailCompletedOrderList = new UrlRule();
    public static final UrlRule sDetailCanceledOrderList = new UrlRule();
    public static final UrlRule sDetailOrderListParticulars = new UrlRule();

    public static final UrlRule sDetailBookedClass = new UrlRule();
    public static final UrlRule sDetailCourseDetail = new UrlRule();
    public static final UrlRule sDetailEvaluationNew = new UrlRule();
    public static final UrlRule sDetailAddEvaluation = new UrlRule();

    public static final UrlRule sDetailPingPay = new UrlRule();

    public static final UrlRule sDetailTeachersForBook = new UrlRule();

    //share
    public static final UrlRule sDetailCourseDetailShare = new UrlRule();

    //关于我们
    public static final UrlRule sDetailAppAboutUs = new UrlRule();

    public static final UrlRule sFollowedTeacher = new UrlRule();

    public static final UrlRule sRecommend = new UrlRule();

    /**
     * The entry URLs below are built once in init from the host known at class load, and they are
     * not rebuilt if APIConfig.sHost changes later.
     */
    public static String forgetPasswordUrl;

    public static String signUpUrl;

    public static String addChildUrl;

    @Deprecated
    public static String parentInfoUrl; // 补充信息

    public static String teacherSearchUrl;

    public static String bookTeacherModeUrl;

    public static String bookCalendarModeUrl;

    public static String myOrderListUrl;

    public static String aboutUsUrl;

    @Deprecated
    public static String addressManageUrl;

    public static String followedTeacherUrl;

    public static String recommendUrl;

    public static String feedbackUrl;

    private UrlMatch() {
    }

    static {
        // Runs once at class load, so the rules and URLs keep APIConfig.sHost and the identity
        // channel as they were at that moment; matches, by contrast, reads sHost again on each
        // call.
        init(APIConfig.sHost);
    }

    private static void init(String host) {
        sDetailHost.lastPathSegment = "";

        // 找回密码1
        sDetailForgetPassword1.lastPathSegment = "forgetpassword1";
        forgetPasswordUrl = host + "/forgetpassword1";

        // 找回密码2
        sDetailForgetPassword2.lastPathSegment = "forgetpassword2";

        // 首页
        sDetailHome.lastPathSegment = "home";

        // 注册
        sDetailSignUp.lastPathSegment = "signup";
        // A URL counts as sign-up only when its channel_id equals CHANNEL_ID exactly.
        QueryParam queryParamChannelId = new QueryParam();
        queryParamChannelId.name = "channel_id";
        queryParamChannelId.value = CHANNEL_ID;
        sDetailSignUp.queryParams.add(queryParamChannelId);

        QueryParam queryParamChannelKeyword = new QueryParam();
        queryParamChannelKeyword.name = "channel_keyword";
        // The channel is read once here; a sign-up URL matches only when its channel_keyword
        // equals this value.
        queryParamChannelKeyword.value = IdentityManager.getInstance().getChannel();
        sDetailSignUp.queryParams.add(queryParamChannelKeyword);

        // Carries the same two parameters that sDetailSignUp requires; the channel_id literal has
        // the same value as CHANNEL_ID.
        signUpUrl = host + "/signup?channel_id=917&channel_keyword=" + IdentityManager.getInstance().getChannel();

        // 注册成功
        sDetailSuccess.lastPathSegment = "success";

        // 添加孩子界面
        sDetailAddChild.lastPathSegment = "addchild";
        addChildUrl = host + "/addchild";

        // 设置密码
        sDetailSetPassword.lastPathSegment = "setpassword";

        // 登录
        sDetailLogin.lastPathSegment = "login";

        // 账号一级页面
        sDetailUserList.lastPathSegment = "userlist";

        // 孩子信息
        sDetailChildInfo.lastPathSegment = "childinfo";

        // 补充信息
        sDetailParentInfo.lastPathSegment = "parentinfo";
        parentInfoUrl = host + "/parentinfo";

        // 孩子中文名
        sDetailChildCNName.lastPathSegment = "childcnname";

        // 孩子英文名
        sDetailChildENName.lastPathSegment = "childenname";

        // 孩子性别
        sDetailChildGender.lastPathSegment = "childgender";

        // 孩子生日
        sDetailChildBirthday.lastPathSegment = "childbirthday";

        // 家长姓名
        sDetailParentName.lastPathSegment = "parentname";

        // 联系电话
        sDetailParentMobile.lastPathSegment = "parentmobile";

        // 邮箱
        sDetailParentEmail.lastPathSegment = "parentemail";

        // 城市
        sDetailParentCity.lastPathSegment = "parentcity";

        // 详细地址
        sDetailParentAddress.lastPathSegment = "parentaddress";

        // 邮编
        sDetailParentZipcode.lastPathSegment = "parentzipcode";

        // 进度
        sDetailReport.lastPathSegment = "report";

        // 老师搜索
        sDetailTeacherSearch.lastPathSegment = "teachersearch";
        teacherSearchUrl = host + "/teachersearch";

        // 老师信息
        sDetailTeacherInfo.lastPathSegment = "teacherinfo";

        // 已上课程列表
        sDetailFinishedClassList.lastPathSegment = "finishedclasslist";

        // 老师评价
        sDetailTeacherFeedBack.lastPathSegment = "teacherfeedback";
        // Shares the teacherfeedback segment but gets no query parameter.
        sDetailTeacherFeedBackNoDetailType.lastPathSegment = "teacherfeedback";
        QueryParam teacherFeedback = new QueryParam();
        teacherFeedback.name = "detailtype";
        teacherFeedback.value = "";
        // With keyOnly set, the empty value is never compared: any detailtype value satisfies the
        // rule as long as getQueryParameter finds the parameter.
        teacherFeedback.keyOnly = true;
        sDetailTeacherFeedBack.queryParams.add(teacherFeedback);

        // 评测
        sDetailAssessment.pathSegments.add("unitassessment");
        sDetailAssessment.pathSegments.add("detail");
        // The last segment is ignored, so /unitassessment/detail/123 matches whatever id follows.
        sDetailAssessment.skipLastSegment = true;

        // 成长报告
        sDetailClassReport.pathSegments.add("unitassessment");
        // Needs only unitassessment, so it also matches every URL that sDetailAssessment matches;
        // getTitle tests sDetailAssessment first, so those URLs get the assessment title.
        sDetailClassReport.skipLastSegment = true;

        // 通过老师预约
        sDetailBookForTeacher.lastPathSegment = "teachermode";
        // Only the last segment is compared, so the parents/bookclass segments of this URL play no
        // part in matching.
        bookTeacherModeUrl = host + "/parents/bookclass/teachermode";

        // 通过日历预约
        sDetailBookForCalendar.lastPathSegment = "calendarmode";
        bookCalendarModeUrl = host + "/parents/bookclass/calendarmode";

        // 课程订单
        sDetailMyOrderList.lastPathSegment = "packorderlist";
        // Example: a URL ending in /packorderlist?status=2 fails this rule at the status check and
        // matches sDetailPendingPaymentOrderList instead.
        QueryParam myOrderList = new QueryParam();
        myOrderList.name = "status";
        myOrderList.value = "1";
        sDetailMyOrderList.queryParams.add(myOrderList);
        myOrderListUrl = host + "/packorderlist?status=1";

        //pending payment
        sDetailPendingPaymentOrderList.lastPathSegment = "packorderlist";
        QueryParam pendingPayment = new QueryParam();
        pendingPayment.name = "status";
        pendingPayment.value = "2";
        sDetailPendingPaymentOrderList.queryParams.add(pendingPayment);

        // 已完课订单
        sDetailCompletedOrderList.lastPathSegment = "packorderlist";
        QueryParam businessType = new QueryParam();
        businessType.name = "status";
        businessType.value = "3";
        sDetailCompletedOrderList.queryParams.add(businessType);

        sDetailCanceledOrderList.lastPathSegment = "packorderlist";
        QueryParam cancelRefundStatus = new QueryParam();
        cancelRefundStatus.name = "status";
        cancelRefundStatus.value = "4";
        sDetailCanceledOrderList.queryParams.add(cancelRefundStatus);

        // 订单详情
        sDetailOrderListParticulars.lastPathSegment = "packorder";

        // 预约班级
        sDetailBookedClass.lastPathSegment = "bookedclass";

        sDetailCourseDetail.lastPathSegment = "coursedetail";

        sDetailEvaluationNew.lastPathSegment = "evaluationnew";

        sDetailAddEvaluation.lastPathSegment = "addevaluation";

        sDetailPingPay.lastPathSegment = "pingpay";

        sDetailTeachersForBook.lastPathSegment = "teachersforbook";

        // Matches paths such as /coursedetail/share. Their last segment is share, so
        // sDetailCourseDetail, which requires coursedetail last, does not match the same URL.
        sDetailCourseDetailShare.lastPathSegment = "share";
        sDetailCourseDetailShare.pathSegments.add("coursedetail");

        sDetailAppAboutUs.lastPathSegment = "about";
        sDetailAppAboutUs.pathSegments.add("app");
        aboutUsUrl = host + "/app/about";
        // 收货地址管理
        addressManageUrl = host + "/address/manage";

        // 重点关注老师
        sFollowedTeacher.lastPathSegment = "followedteacher";
        followedTeacherUrl = host + "/followedteacher";

        // 推荐有礼
        sRecommend.lastPathSegment = "appshare";
        // The rule checks only appshare, not the activity segment in front of it.
        recommendUrl = host + "/activity/appshare";

        // 反馈
        feedbackUrl = host + "/feedback?channel=2";
    }

    /**
     * 获取url 对应的标题
     */
    public static String getTitle(Context context, String url) {
        // Returns null both for an empty URL and when no rule matches; teacher info returns an
        // empty string instead, so callers can tell it apart.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Rules are tried top to bottom and the first match wins, so overlapping rules must keep
        // their relative order.
        if (matches(url, sDetailForgetPassword1)) {
            return context.getString(R.string.lib_url_match_find_back_password_title_text);
        }

        if (matches(url, sDetailForgetPassword2)) {
            return context.getString(R.string.lib_url_match_set_new_password_title_text);
        }

        if (matches(url, sDetailSignUp)) {
            return context.getString(R.string.lib_url_match_register_new_user_title_text);
        }

        if (matches(url, sDetailSuccess)) {
            return context.getString(R.string.lib_url_match_register_success_title_text);
        }

        if (matches(url, sDetailAddChild)) {
            return context.getString(R.string.lib_url_match_add_student_info_title_text);
        }

        if (matches(url, sDetailSetPassword)) {
            return context.getString(R.string.lib_url_match_set_password_title_text);
        }

        if (matches(url, sDetailChildInfo)) {
            return context.getString(R.string.lib_url_match_baby_info_title_text);
        }

        if (matches(url, sDetailChildCNName)) {
            return context.getString(R.string.lib_url_match_child_cn_name_title_text);
        }

        if (matches(url, sDetailChildENName)) {
            return context.getString(R.string.lib_url_match_child_en_name_title_name);
        }

        if (matches(url, sDetailChildGender)) {
            return context.getString(R.string.lib_url_match_child_gender_title_text);
        }

        if (matches(url, sDetailChildBirthday)) {
            return context.getString(R.string.lib_url_match_child_birthday_title_text);
        }

        if (matches(url, sDetailParentInfo)) {
            return context.getString(R.string.lib_url_match_parent_info_title_text);
        }

        if (matches(url, sDetailParentAddress)) {
            return context.getString(R.string.lib_url_match_parent_address_title_text);
        }

        if (matches(url, sDetailParentCity)) {
            return context.getString(R.string.lib_url_match_parent_city_title_text);
        }

        if (matches(url, sDetailParentEmail)) {
            return context.getString(R.string.lib_url_match_parent_email_title_text);
        }

        if (matches(url, sDetailParentMobile)) {
            return context.getString(R.string.lib_url_match_parent_mobile_title_text);
        }

        if (matches(url, sDetailParentName)) {
            return context.getString(R.string.lib_url_match_parent_name_title_text);
        }

        if (matches(url, sDetailParentZipcode)) {
            return context.getString(R.string.lib_url_match_parent_zipcode_title_text);
        }

        // The status value decides which order-list rule matches, so at most one of these four
        // matches a given URL.
        if (matches(url, sDetailMyOrderList)) {
            return context.getString(R.string.lib_url_match_my_order_title_text);
        }
        
        if (matches(url, sDetailPendingPaymentOrderList)) {
            return context.getString(R.string.lib_url_match_pending_payment_title_text);
        }

        if (matches(url, sDetailCompletedOrderList)) {
            return context.getString(R.string.lib_url_match_completed_order_title_text);
        }

        if (matches(url, sDetailCanceledOrderList)) {
            return context.getString(R.string.lib_url_match_canceled_order_title_text);
        }

        if (matches(url, sDetailOrderListParticulars)) {
            return context.getString(R.string.lib_url_match_order_list_particulars);
        }

        if (matches(url, sDetailBookedClass)) {
            return context.getString(R.string.lib_url_match_booked_class_title_text);
        }

        // Course detail uses the same title string as booked class.
        if (matches(url, sDetailCourseDetail)) {
            return context.getString(R.string.lib_url_match_booked_class_title_text);
        }

        if (matches(url, sDetailEvaluationNew)) {
            return context.getString(R.string.lib_url_match_evaluation_new_title_text);
        }

        if (matches(url, sDetailAddEvaluation)) {
            return context.getString(R.string.lib_url_match_add_evaluation_title_text);
        }

        if (matches(url, sDetailPingPay)) {
            return context.getString(R.string.lib_url_match_ping_pay_text);
        }

        // Returns an empty, non-null title, which is not the same as the null returned when
        // nothing matches.
        if(matches(url, sDetailTeacherInfo)) {
            return "";
        }

        if(matches(url, sDetailTeachersForBook)) {
            return context.getString(R.string.lib_url_match_teacher_list);
        }

        if(matches(url, sDetailCourseDetailShare)) {
            return context.getString(R.string.lib_url_match_course_detail_share_title);
        }

        if(matches(url, sDetailTeacherSearch)) {
            return context.getString(R.string.lib_url_match_search);
        }
        // A teacherfeedback URL with detailtype gets the feedback title here; without that
        // parameter it falls through to the next rule and gets the booked-class title.
        if(matches(url, sDetailTeacherFeedBack)) {
            return context.getString(R.string.lib_url_match_booked_class_feedback_text);
        }
        if(matches(url, sDetailTeacherFeedBackNoDetailType)) {
            return context.getString(R.string.lib_url_match_booked_class_title_text);
        }
        // Must stay before sDetailClassReport, whose single segment requirement also matches
        // assessment URLs.
        if(matches(url, sDetailAssessment)) {
            return context.getString(R.string.lib_url_match_finished_class_assessment_text);
        }
        if(matches(url, sDetailClassReport)) {
            return context.getString(R.string.lib_url_match_finished_class_report_text);
        }
        // Rules not tested above, such as home, login, userlist and report, also end here with
        // null.
        return null;

    }

    /**
     * Chooses the host suffix on each call from the current APIConfig.sHost: if that host ends
     * with sHostSuffixDebug, URL hosts are checked against the debug suffix, otherwise against
     * sHostSuffix.
     */
    public static boolean matches(String url, UrlRule rule) {
        if (!TextUtils.isEmpty(APIConfig.sHost)) {
            // A sHost with no authority part yields a null host, and the check falls back to
            // sHostSuffix.
            Uri uri = Uri.parse(APIConfig.sHost);
            if (uri != null) {
                String host = uri.getHost();
                if(!TextUtils.isEmpty(host) && host.endsWith(APIConfig.sHostSuffixDebug)) {
                    return matchesRule(url, APIConfig.sHostSuffixDebug, rule);
                }
            }
        }
        return matchesRule(url, APIConfig.sHostSuffix, rule);
    }

    /**
     * url 是否匹配 rule
     */
    private static boolean matchesRule(String url, String hostSuffix, UrlRule rule) {
        // Checks run in order: host suffix, then last segment, then required segments, then query
        // parameters; the first failure returns false.
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if(uri == null) {
            return false;
        }
        // An empty suffix turns off the host check.
        if(!TextUtils.isEmpty(hostSuffix)) {
            String host = uri.getHost();
            if (TextUtils.isEmpty(host) || !host.endsWith(hostSuffix)) {
                return false;
            }
        }
        // A null rule accepts any URL that passes the host check.
        if(rule == null) {
            return true;
        }
        // skipLastSegment overrides lastPathSegment; a null lastPathSegment also skips this block.
        if (!rule.skipLastSegment && rule.lastPathSegment != null) {
            String lastPathSegment = uri.getLastPathSegment();
            if ("".equals(rule.lastPathSegment) && !TextUtils.isEmpty(lastPathSegment)) {
                return false;
            }
            // The comparison is exact and counts case. A URL with no path has a null last segment,
            // so it fails any non-null rule value.
            if (!TextUtils.equals(lastPathSegment, rule.lastPathSegment)) {
                return false;
            }
        }

        // Checks membership only; contains does not look at position or order, and a segment can
        // satisfy the check wherever it appears.
        if (rule.pathSegments.size() > 0) {
            List<String> segments = uri.getPathSegments();
            if (segments == null) {
                return false;
            }
            for (String segment : rule.pathSegments) {
                if (!segments.contains(segment)) {
                    // Logs which required segment was missing, to help trace why a page was not
                    // recognised.
                    DebugLog.debug(TAG, "not contains segment '" + segment + "'");
                    return false;
                }
            }
        }

        if (rule.queryParams.size() > 0) {
            for (QueryParam query : rule.queryParams) {
                if(query == null || query.name == null) {
                    continue;
                }
                // getQueryParameter returns the decoded first value for the name, or null when the
                // parameter is absent.
                String queryParam = uri.getQueryParameter(query.name);
                if (queryParam == null) {
                    return false;
                } else {
                    // Key-only parameters pass once present; the others need an exact,
                    // case-sensitive value match, so status=01 does not match status=1.
                    if(!query.keyOnly) {
                        if (!TextUtils.equals(queryParam, query.value)) {
                            return false;
                        }
                    }
                }
            }
        }
        // Reached only when every configured check has passed.
        return true;
    }

    /**
     * url 是否属于账号相关页面
     */
    public static boolean isAccountPage(String url) {
        // An empty URL is never an account page.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any one of these ten rules is enough; they include all four order-list variants and both
        // booking modes, which each require their own query values or last segment.
        if (matches(url, sDetailUserList)
                || matches(url, sDetailChildInfo)
                || matches(url, sDetailParentInfo)
                || matches(url, sDetailFinishedClassList)
                || matches(url, sDetailMyOrderList)
                || matches(url, sDetailPendingPaymentOrderList)
                || matches(url, sDetailCompletedOrderList)
                || matches(url, sDetailCanceledOrderList)
                || matches(url, sDetailBookForTeacher)
                || matches(url, sDetailBookForCalendar)

                ) {
            return true;
        }
        return false;
    }
}
