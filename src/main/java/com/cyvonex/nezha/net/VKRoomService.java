/*
 * Declares the Retrofit endpoints of the app's backend, one method per HTTP route, with Retrofit
 * generating the implementation. Most methods return an RxJava Observable of the parsed response
 * bean; the three union-account methods return a Retrofit Call, which does nothing until executed
 * or enqueued. Most methods also take a QueryMap of shared query parameters plus devicesId and
 * Authorization header values, which Retrofit sends as given, so any token prefix must already be
 * in the string. Body parameters go through the converter the Retrofit instance was built with,
 * and a null value inside a QueryMap makes Retrofit throw while building the request.
 */
package com.cyvonex.nezha.net;

import com.cyvonex.nezha.bean.CoinTotalBean;
import com.cyvonex.nezha.bean.OpinionItemInfo;
import com.cyvonex.nezha.bean.OpinionUnReadInfo;
import com.cyvonex.nezha.bean.ShareGetCoinBean;
import com.cyvonex.nezha.net.bean.AccountResp;
import com.cyvonex.nezha.net.bean.ActiveBean;
import com.cyvonex.nezha.net.bean.ApiResult;
import com.cyvonex.nezha.net.bean.CaptchaReq;
import com.cyvonex.nezha.net.bean.CourseDetialPreviewResp;
import com.cyvonex.nezha.net.bean.CourseDetialResp;
import com.cyvonex.nezha.net.bean.CourseListResp;
import com.cyvonex.nezha.net.bean.DefaultResp;
import com.cyvonex.nezha.net.bean.EnterRoomResp;
import com.cyvonex.nezha.net.bean.ExtendListBean;
import com.cyvonex.nezha.net.bean.ExtendRequstBean;
import com.cyvonex.nezha.net.bean.GetFamilyReq;
import com.cyvonex.nezha.net.bean.GetFamilyResp;
import com.cyvonex.nezha.net.bean.GetGoldBoxReq;
import com.cyvonex.nezha.net.bean.GetGoldBoxResp;
import com.cyvonex.nezha.net.bean.GetGoldByQuestionReq;
import com.cyvonex.nezha.net.bean.GetGoldByQuestionResp;
import com.cyvonex.nezha.net.bean.GetVosTokenRequestBean;
import com.cyvonex.nezha.net.bean.LoginReq;
import com.cyvonex.nezha.net.bean.LoginResp;
import com.cyvonex.nezha.net.bean.LoginUCResp;
import com.cyvonex.nezha.net.bean.LogoutReq;
import com.cyvonex.nezha.net.bean.PreviewResp;
import com.cyvonex.nezha.net.bean.PushDeviceResp;
import com.cyvonex.nezha.net.bean.ReadRequestBean;
import com.cyvonex.nezha.net.bean.ScheduleListReq;
import com.cyvonex.nezha.net.bean.ScheduleOneCourseBean;
import com.cyvonex.nezha.net.bean.ShareCoinRequestBean;
import com.cyvonex.nezha.net.bean.SpeechResultReq;
import com.cyvonex.nezha.net.bean.SpeechResultResp;
import com.cyvonex.nezha.net.bean.SplashADResp;
import com.cyvonex.nezha.net.bean.StarResultResp;
import com.cyvonex.nezha.net.bean.StudyAttendanceBean;
import com.cyvonex.nezha.net.bean.StudyRecordReq;
import com.cyvonex.nezha.net.bean.SubmitOpinionBean;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.net.bean.VerityResp;
import com.cyvonex.nezha.net.bean.VerityUCResp;
import com.cyvonex.nezha.net.bean.VosAccessTokenResultBean;
import com.cyvonex.nezha.utils.share.ShareLessonModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Live Class network request service
 */
public interface VKRoomService {

    /**
     * Get the course list
     * 获取课程列表
     */
    @GET("/api/v1/learning/student/course/courseList")
    Observable<CourseListResp> getStudentCourse(@Query("studentId") String studentId, @QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * Get backup data
     * @param searchHashMap
     * @return
     */
    @GET
    Observable<CourseDetialResp.DataBean> getPreviewData(@Url String searchHashMap);


    /**
     * Get the data for playback
     * 获取回放数据
     */
    @GET("/api/v1/learning/schedule/lesson/v3/{scheduleId}")
    Observable<CourseDetialResp> getCourse(@Path("scheduleId") long scheduleId, @QueryMap Map<String, String> params, @Query("runtimeType") String runtimeType, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * Get resources for backup data
     * 获取备课资源
     */
    @GET("/api/v1/courseware/source/class/{id}")
    Observable<CourseDetialPreviewResp> getCoursePreview(@Path("id") long id, @QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * Get the course preview resource
     * @param params
     * @param devicesId
     * @param oauth
     * @return
     */
    @GET("/api/v1/learning/study/preview/resource")
    Observable<PreviewResp> getPreviewResource(@QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * Student signed in
     * @param params
     * @return
     */
    @POST("/api/v1/learning/study/attendance")
    Observable<ApiResult> postStudyAttendance(@Body StudyAttendanceBean params,
                                              @QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);


    /**
     * Get the course information
     * 获取课程信息
     */
    @GET("/api/v1/learning/schedule/info/{scheduleId}")
    Observable<ScheduleOneCourseBean> getScheduleCourse(@Path("scheduleId") long scheduleId,  @QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * Submit the study record
     * @param params
     * @return
     */
    @POST("/api/v1/learning/study/studyRecord")
    Observable<StarResultResp> postStudyRecord(@Body StudyRecordReq params,
                                                  @QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);
    /**
     * Get the course
     * @param params 参数集
     * @param devicesId
     * @param oauth
     * @return
     */
    @GET("/api/v1/learning/schedule/scheduleList")
    Observable<ScheduleListReq> getScheduleList(@Query("pageNum")int pageNum, @Query("pageSize")int pageSize, @QueryMap Map<String, String> params, @Header("devicesId")String devicesId, @Header("Authorization")String oauth);

    /**
     * Get unfinished lesson content
     */
    @GET("/api/v1/learning/schedule/unfinish/system/scheduleList")
    Observable<ScheduleListReq> getUncompletedList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * Send the voice opinion
     *
     * @param mapRequest
     * @return
     */
    @POST("/api/v1/remark/student/voice")
    Observable<DefaultResp> submitOpinion(@Body SubmitOpinionBean params, @QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String Authorization);

    /**
     * Pages through voice items for one lesson. lessonId, pageNum and pageSize are int query
     * values, so they are always sent, while mapRequest adds the shared parameters; a map key with
     * one of those names would be sent a second time rather than replacing the explicit value.
     */
    @GET("/api/v1/remark/student/voiceList")
    Observable<OpinionItemInfo> getVoiceList(@Query("lessonId") int lessonId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String Authorization);

    /**
     * Read the latest suggestion
     */
    @POST("/api/v1/remark/student/read")
    Observable<DefaultResp> readOpinionMsg(@Body ReadRequestBean params, @QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String Authorization);

    /**
     * Read leaving message details
     */
    @POST("/api/v1/notice/message/read")
    Observable<DefaultResp> readDetailOpinionMsg(@QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String Authorization);


    /**
     * Carries no path, body or explicit query values, so the request is defined only by mapRequest
     * and the two headers; readDetailOpinionMsg above takes the identical argument list but posts
     * instead of getting.
     */
    @GET("/api/v1/notice/message/info")
    Observable<OpinionUnReadInfo> getOpinionUnReadList(@QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String Authorization);

    /**
     * The header parameter is named deviceId here, but it fills the same devicesId header as
     * elsewhere, since Retrofit takes the header name from the annotation and not from the Java
     * parameter.
     */
    @GET("/api/v1/account/me")
    Observable<AccountResp> getAccount( @QueryMap Map<String, String> params, @Header("devicesId") String deviceId, @Header("Authorization") String oauth);

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path instead of from the host root; with a base URL that ends at the host,
     * both forms give the same address.
     */
    @GET("api/activity/advPosition/getPositionInfoByCode")
    Observable<SplashADResp> getAD(@QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * platform and version are explicit query values placed before the map's entries; if params
     * also holds either key, both copies go on the query string. A null platform or version is
     * left out of the URL.
     */
    @GET("/api/v1/app/client/version")
    Observable<UpdateResp> getUpdate(
            @Query("platform") String platform,@Query("version") String version, @QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * Sends no platform or version of its own, unlike getUpdate, so the server gets only what
     * params and the headers carry.
     */
    @GET("/api/v1/app/client/latestVersion")
    Observable<UpdateResp> getUpdateScale(@QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 绑定推送设备
     */
    @POST("/api/v1/message/push/app/device/bind")
    Observable<DefaultResp> postPushBind(@Body PushDeviceResp params,
                                                @QueryMap Map<String, String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 解除绑定
     */
    @POST("/api/v1/message/push/app/device/unbind")
    Observable<DefaultResp> postPushUnBind(@Body PushDeviceResp params,
                                         @QueryMap Map<String, String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 上传语音评测结果
     */
    @POST("/api/v1/learning/study/voice/evaluation")
    Observable<SpeechResultResp> postSpeechResult(@Body SpeechResultReq params,
                                         @QueryMap Map<String, String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 退出登录
     */
    @POST("/api/v1/account/logout")
    Observable<DefaultResp> logout(@Body LogoutReq params, @QueryMap Map<String,String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 评价游戏结果提交
     */
    @POST("api/v1/study/childSong/missionRecord")
    Observable<DefaultResp> postErGeRecord(@QueryMap Map<String,String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);


    /**
     * 获取扩展包列表
     */
    @POST("/api/v1/study/childSong/choiceChildSong")
    Observable<ExtendListBean> getExtendList(@Body ExtendRequstBean params, @QueryMap Map<String,String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 获取金币蛋数据
     */
    @POST("/api/v1/learning/rating/goldcoin/game")
    Observable<GetGoldBoxResp> getGoldBoxData(@Body GetGoldBoxReq params, @QueryMap Map<String,String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 获取问题字段
     */
    @POST("/api/v1/learning/rating/goldcoin/question")
    Observable<GetGoldByQuestionResp> getGoldByQuestion(@Body GetGoldByQuestionReq param, @QueryMap Map<String,String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 获取课程奖励金币
     * @param params
     * @param devicesId
     * @param oauth
     * @return
     */
    @GET("/api/v1/learning/reward/student")
    Observable<CoinTotalBean> getCoinTotal(@QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 登录
     * @param body
     * @param params
     * @return
     */
    @POST("/api/v1/account/login")
    Observable<LoginResp> login(@Body LoginReq body, @QueryMap Map<String, String> params);

    /**
     * 加载指定运行时环境的获取vos下载参数
     * POST  /api/v1/bobber/vkos/gettoken HTTP/1.1
     * Host: {domain}
     * Authorization: Bearer {token}
     * Content-Type: application/json;charset=utf-8
     * Cache-Control: no-cache
     */

    @POST("/api/v1/bobber/vkos/gettoken")
    Observable<VosAccessTokenResultBean> getVosAccessToken(
                                                  @Body GetVosTokenRequestBean body,
                                                  @QueryMap Map<String, String> params
                                                  ,@Header("devicesId") String oauth
                                                  ,@Header("Authorization") String devicesId
                                                  );

    /**
     * Like login, sends neither devicesId nor Authorization, only the CaptchaReq body and the
     * query map, so it needs no token.
     */
    @POST("/api/v1/account/verify")
    Observable<VerityResp> getVerify(@Body CaptchaReq body,
                              @QueryMap Map<String, String> params
    );
    /**
     * Returns a Call instead of an Observable, so the caller chooses between execute and enqueue.
     * The three vk-gt headers are typed Object: Retrofit sends each value's toString and drops a
     * header whose value is null. FormUrlEncoded puts the Field values into a URL-encoded body,
     * where a null String field is left out and the int type is always present, while appId and
     * params go on the query string.
     */
    @FormUrlEncoded
    @POST("/pub/union-account/account/verifycode/ai/send/sms ")
    Call<VerityUCResp> getVerifyUC(
            @Header("vk-gt-challenge") Object vk_gt_challenge,
            @Header("vk-gt-seccode") Object vk_gt_seccode,
            @Header("vk-gt-validate") Object vk_gt_validate,
            @Field("username") String username,
            @Field("type") int type,
            @Field("channelId") String channelId,
            @Field("channelKeycode") String channelKeycode,
            @Field("function") String function,
            @Query("appId") String appId,
            @QueryMap Map<String, String> params         
    );

    /**
     * Same header and query layout as getVerifyUC, but the form carries verifyCode and drops type
     * and function, and the call yields a LoginUCResp.
     */
    @FormUrlEncoded
    @POST("/pub/union-account/account/mutilbusiness/loginBySmsCode")
    Call<LoginUCResp> loginUC(
            @Header("vk-gt-challenge") Object vk_gt_challenge,
            @Header("vk-gt-seccode") Object vk_gt_seccode,
            @Header("vk-gt-validate") Object vk_gt_validate,
            @Field("username") String username,
            @Field("verifyCode") String verifyCode,
            @Field("channelId") String channelId,
            @Field("channelKeycode") String channelKeycode,
            @Query("appId") String appId,
            @QueryMap Map<String, String> params
    );

    /**
     * The Java parameter named verifyCode is sent as the password form field, since Retrofit uses
     * the annotation name; otherwise the request matches loginUC, including its response type.
     */
    @FormUrlEncoded
    @POST("/pub/union-account/account/mutilbusiness/login")
    Call<LoginUCResp> loginUCByPWD(
            @Header("vk-gt-challenge") Object vk_gt_challenge,
            @Header("vk-gt-seccode") Object vk_gt_seccode,
            @Header("vk-gt-validate") Object vk_gt_validate,
            @Field("username") String username,
            @Field("password") String verifyCode,
            @Field("channelId") String channelId,
            @Field("channelKeycode") String channelKeycode,
            @Query("appId") String appId,

            @QueryMap Map<String, String> params
    );

    /**
     * Posts GetFamilyReq as the body; the header parameter named token fills the same
     * Authorization header that other methods take as oauth.
     */
    @POST("/api/v1/nz-account/auth/loginGetFamily")
    Observable<GetFamilyResp> loginGetFamily(@Body GetFamilyReq body,
                                             @QueryMap Map<String, String> params,
                                             @Header("devicesId") String devicesId,
                                             @Header("Authorization") String token);

    /**
     * This and getShowActive take identical arguments and both parse into ActiveBean, so only the
     * path decides which popup data the server returns.
     */
    @GET("/api/v1/learning/popup/window/missionCenter")
    Observable<ActiveBean> getShowTaskActive(@QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * A GET like the method above, so the query map and headers are its only inputs and nothing is
     * sent in a body.
     */
    @GET("/api/v1/learning/popup/window/activity")
    Observable<ActiveBean> getShowActive(@QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 获取分享报告获得金币
     * @param params
     * @return
     */
    @POST("/api/v1/learning/rating/goldcoin/lesson/report/share")
    Observable<ShareGetCoinBean> getReportAddCoin(@Body ShareCoinRequestBean params,
                                        @QueryMap Map<String, String> mapParams, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 获取课程报告后的分享内容
     */
    @GET("/api/v1/learning/report/lesson/data")
    Observable<ShareLessonModel> getLessonShare(@Query("lessonId") int lessonId, @QueryMap Map<String, String> mapRequest, @Header("devicesId") String devicesId, @Header("Authorization") String oauth);

    /**
     * 获取进入教室的路由信息
     */
    @GET("/api/v1/learning/onlineclass/enterRoom")
    Observable<EnterRoomResp> getEnterRoomRouter(@QueryMap Map<String, String> params, @Header("devicesId") String devicesId, @Header("Authorization") String oauth, @Query("onlineClassId") String onlineClassId);


}
