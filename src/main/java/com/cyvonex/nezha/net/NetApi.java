/*
 * Wraps the app's requests to its learning backend and its account service behind static methods
 * that report results through an IReqCallback. Each call resolves a base URL, builds a fresh
 * Retrofit VKRoomService over OkHttp, and attaches the common channel parameters, the device id
 * and the stored authorization. Release builds always use production; debug builds read the
 * environment from AppPreferences. Most methods use the RxJava adapter: the request runs on an IO
 * thread, results arrive on the main thread, a body code of 200 goes to onResponse, and anything
 * else goes to onError with the server message. The three account-service verification and login
 * calls use enqueue instead, and pass an HTTP 410 back with challenge parameters so the caller can
 * retry.
 */
package com.cyvonex.nezha.net;

import android.text.TextUtils;

import cn.com.cyvonex.engine.suits.vklogincore.AccountConfig;

import com.google.gson.Gson;
import com.cyvonex.nezha.base.BaseApplication;
import com.cyvonex.nezha.bean.CoinTotalBean;
import com.cyvonex.nezha.bean.OpinionItemInfo;
import com.cyvonex.nezha.bean.OpinionUnReadInfo;
import com.cyvonex.nezha.bean.ShareGetCoinBean;
import com.cyvonex.nezha.net.params.AppInfo;
import com.cyvonex.nezha.net.params.ChannelHelper;
import com.cyvonex.nezha.net.bean.AccountResp;
import com.cyvonex.nezha.net.bean.ActiveBean;
import com.cyvonex.nezha.net.bean.ApiResult;
import com.cyvonex.nezha.net.bean.CaptchaReq;
import com.cyvonex.nezha.net.bean.CaptchaUCReq;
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
import com.cyvonex.nezha.net.bean.LoginUCReq;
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
import com.cyvonex.nezha.net.bean.SplashADreq;
import com.cyvonex.nezha.net.bean.StarResultResp;
import com.cyvonex.nezha.net.bean.StudyAttendanceBean;
import com.cyvonex.nezha.net.bean.StudyRecordReq;
import com.cyvonex.nezha.net.bean.SubmitOpinionBean;
import com.cyvonex.nezha.net.bean.UpdateReq;
import com.cyvonex.nezha.net.bean.UpdateResp;
import com.cyvonex.nezha.net.bean.VerityResp;
import com.cyvonex.nezha.net.bean.VerityUCResp;
import com.cyvonex.nezha.net.bean.VosAccessTokenResultBean;
import com.cyvonex.nezha.login.LoginManager;
import com.cyvonex.nezha.session.AccountHelper;
import com.cyvonex.nezha.tracking.EventTracker;
import com.cyvonex.nezha.utils.CookieUtil;
import com.cyvonex.nezha.utils.DeviceUtils2;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.nezha.utils.NetworkUtils2;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.share.ShareLessonModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 请求api
 */
public class NetApi {

    /**
     * 连接超时时长
     */
    private static final int CONNECT_TIMEOUT_SECONDS = 5;

    /**
     * 读取数据超时时长
     */
    private static final int READ_TIMEOUT_SECONDS = 5;

    /**
     * 说明：成功的回调码是200；
     */
    private static final int SUCCESS_CODE = 200;
    /**
     * 正式地址
     */
    public static final String HOST_ONLIE = "https://learn.example/";
    /**
     * Base URL of the production account service. getUcHost returns it in release builds, and in
     * debug builds when netEnv is 0.
     */
    public static final String HOST_ONLIE_UC = "https://account.example/";

    /**
     * 预发环境地址
     */
    public static final String HOST_PRE = "https://rc-learn.example/";
    /**
     * Pre-release account-service base, chosen by getUcHost when netEnv is 1. It ends in '/', as
     * Retrofit requires of a base URL.
     */
    public static final String HOST_PRE_UC = "http://rc-account.example/pub/union-account/";

    /**
     * 测试环境地址
     */
    public static final String HOST_STAGE = "https://qa-learn.example/";
    /**
     * Staging account-service base, chosen by getUcHost when netEnv is 2.
     */
    public static final String HOST_STAGE_UC = "http://qa-account.example/pub/union-account/";

    /**
     * Holds the last host picked by getNezhaHost or getUcHost. Both methods write it in debug
     * builds, so after an account-service request it holds that service's URL. When netEnv is
     * outside 0 to 3, neither method assigns it and both return whatever it already holds, which
     * at first is HOST_STAGE.
     */
    public static String currentHost = HOST_STAGE;

    /**
     * 获取房间Api
     *
     * @return Api
     */
    private static VKRoomService getRoomService() {
        // Returns a service on the learning host. It is called again for every request, so each
        // call builds its own client and picks up an environment switch at once.
        return createRoomService(false);
    }

    /**
     * 创建请求房间App接口的请求服务对象
     *
     * @param isUcLogin 是否使用uc的host
     */
    private static VKRoomService createRoomService(boolean isUcLogin) {
        // Passing true selects the account-service host, which only the UC verification and login
        // methods ask for; false selects the learning host. The host is read at build time, so a
        // changed netEnv applies to the next request.
        String url = isUcLogin ? getUcHost() : getNezhaHost();
        /* 配置自定义okhttp3拦截器 */
        ApiLogInterceptor interceptor = new ApiLogInterceptor();
        // Each client gets 5-second connect and read timeouts and a new ApiLogInterceptor. No
        // OkHttpClient is kept between calls, so every request starts with its own connection
        // pool.
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(interceptor).build();
        // Gson turns JSON bodies into the response beans. The RxJava adapter lets the
        // VKRoomService methods return Observables, which the Rx methods subscribe to; the UC
        // methods use the plain Call type instead.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(VKRoomService.class);
    }

    /**
     * 获取nezha的host地址
     */
    public static String getNezhaHost() {
        // Release builds skip the saved preference and always use HOST_ONLIE.
        if (BaseApplication.isDebug) {
            // netEnv values are 0 for production, 1 for pre-release, 2 for staging and 3 for a
            // host string saved in preferences. For example, netEnv 1 sets currentHost to HOST_PRE
            // and returns it. netEnv 7 matches no branch and returns currentHost unchanged.
            int netEnv = AppPreferences.getNetEnv(BaseApplication.getContext());
            if (netEnv == 0) {
                currentHost = HOST_ONLIE; // online
            } else if (netEnv == 1) {
                currentHost = HOST_PRE;   // pre
            } else if (netEnv == 2) {
                currentHost = HOST_STAGE; // stage
            } else if (netEnv == 3) {
                // The saved string is used as it is. createRoomService passes it to Retrofit as
                // the base URL, and Retrofit needs that to end with '/'.
                currentHost = AppPreferences.getNetEnvString(BaseApplication.getContext());
            }
            // Logs the host on every call, which means once per request, since each service build
            // calls this getter.
            LogUtils.logDebug("测试host=" + currentHost);
            return currentHost;
        } else {
            return HOST_ONLIE;
        }
    }

    /**
     * 获取Uc登陆的环境
     */
    public static AccountConfig.ENV getEnvironment() {
        // Maps the same netEnv preference to the account SDK's ENV. Unlike the host getters,
        // netEnv 3 and any unknown value fall back to ONLIN, so a custom host string never changes
        // the SDK environment.
        if (BaseApplication.isDebug) {
            int netEnv = AppPreferences.getNetEnv(BaseApplication.getContext());
            if (netEnv == 0) {
                return AccountConfig.ENV.ONLIN;
            } else if (netEnv == 1) {
                return AccountConfig.ENV.PRE;
            } else if (netEnv == 2) {
                return AccountConfig.ENV.STAGE;
            }
            // Reached for netEnv 3 and for values outside 0 to 3.
            return AccountConfig.ENV.ONLIN;
        } else {
            return AccountConfig.ENV.ONLIN;
        }
    }

    /**
     * 获取uc的host地址
     */
    public static String getUcHost() {
        // Mirrors getNezhaHost with the account-service constants. It writes the same currentHost
        // field, so the two getters overwrite each other's value.
        if (BaseApplication.isDebug) {
            int netEnv = AppPreferences.getNetEnv(BaseApplication.getContext());
            if (netEnv == 0) {
                currentHost = HOST_ONLIE_UC; // online
            } else if (netEnv == 1) {
                currentHost = HOST_PRE_UC;   // pre
            } else if (netEnv == 2) {
                currentHost = HOST_STAGE_UC; // stage
            } else if (netEnv == 3) {
                // netEnv 3 reuses the single custom host string that getNezhaHost also reads, so
                // both services resolve to the same saved host.
                currentHost = AppPreferences.getNetEnvString(BaseApplication.getContext());
            }
            LogUtils.logDebug("测试host=" + currentHost);
            return currentHost;
        } else {
            return HOST_ONLIE_UC;
        }
    }

    /**
     * 获取webView的cookie
     */
    public static String getAuthCookie() {
        // Builds one cookie string of four name=value pairs joined by ';' with no trailing
        // separator. For example: token=t1;mbparentid=p1;mbstudentid=s1;mbfamilyid=f1. Values are
        // appended without encoding, and a null from AccountHelper appears as the text null.
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("token=");
        sBuilder.append(AccountHelper.getToken()).append(";");
        sBuilder.append("mbparentid=");
        sBuilder.append(AccountHelper.getUnionId()).append(";");
        sBuilder.append("mbstudentid=");
        sBuilder.append(AccountHelper.getStudentId()).append(";");
        sBuilder.append("mbfamilyid=");
        sBuilder.append(AccountHelper.getFamilyId());
        return sBuilder.toString();
    }

    public static String getStudentCookie() {
        // Cookie with only the student id, in the same name=value form as the third pair of
        // getAuthCookie.
        return "mbstudentid=" + AccountHelper.getStudentId();
    }

    /**
     * Web页面的地址
     */
    public static String getWebHost() {
        // Returns the web page base without a trailing slash. Release builds and netEnv 0 share
        // the production address.
        if (BaseApplication.isDebug) {
            int netEnv = AppPreferences.getNetEnv(BaseApplication.getContext());
            if (netEnv == 0) {
                return "https://web.example";
            } else if (netEnv == 1) {
                return "https://rc-web.example";
            } else if (netEnv == 2) {
                return "http://qa-learn-web.example";
            } else {
                String host = getNezhaHost().replace("http://qa-learn", "http://qa-learn-web");
                return host.substring(0, host.length() - 1);
            }
        } else {
            return "https://web.example";
        }
    }

    /**
     * The pre-release and staging addresses apply only for netEnv 1 and 2. netEnv 3 and unknown
     * values get production.
     */
    public static String getChoiceUrl() {
        if (BaseApplication.isDebug) {
            int netEnv = AppPreferences.getNetEnv(BaseApplication.getContext());
            if (netEnv == 0) {
                return "https://courses.example/dgl-mbapp/choice";
            } else if (netEnv == 1) {
                return "https://rc-courses.example/dgl-mbapp/choice";
            } else if (netEnv == 2) {
                return "http://qa-courses.example/dgl-mbapp/choice";
            }
            // Fallback for netEnv 0, 3 and any other value in debug builds.
            return "https://courses.example/dgl-mbapp/choice";
        } else {
            return "https://courses.example/dgl-mbapp/choice";
        }
    }

    /**
     * The fallback differs from getChoiceUrl here. Any debug netEnv other than 0 and 1, including
     * 3, goes to the qa address.
     */
    public static String getEnlightenmentUrl() {
        if (BaseApplication.isDebug) {
            int netEnv = AppPreferences.getNetEnv(BaseApplication.getContext());
            if (netEnv == 0) {
                return "https://chat.example/csc/enlightenment";
            } else if (netEnv == 1) {
                return "https://rc-chat.example/csc/enlightenment";
            }
            return "http://qa-chat.example/csc/enlightenment";
        } else {
            return "https://chat.example/csc/enlightenment";
        }
    }

    public static String getEnlightenmentAppParam() {
        // A fixed query fragment with no leading '?' or '&'.
        return "app=enlightenmentCampApp";
    }


    public static String getActivityUrl() {
        // Fixed address, independent of build type and netEnv.
        return "https://events.example/brand/fm/?ac=f4643755a79ee5f6";
    }


    /**
     * Turns a failed request into a user-facing message. The Rx adapter reports a non-2xx HTTP
     * status as HttpException, whose error body is expected to be JSON holding message and code.
     * Any other Throwable is treated as a transport failure and checked against network
     * availability.
     */
    private static String parseErrorMessage(Throwable e) {
        LogUtils.logDebug("errorMsg",e.getMessage());
        if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            // The error body is read only through this response. ResponseBody.string consumes it,
            // so it can be read once.
            ResponseBody body = exception.response().errorBody();
            try {
                String bodyString = body.string();
                JSONObject object = new JSONObject(bodyString);
                // getString throws when a key is missing. A body with message but no code
                // therefore falls into the catch and returns the generic text, even though a
                // message was present.
                final String msg = object.getString("message");
                // Android's JSONObject.getString coerces non-string values, so a numeric 403 and
                // the string "403" both match below.
                String code = object.getString("code");
                //清除cookie
                if (code.equals("403")) {
                    // Any request routed through here that gets code 403 clears the user's cookies
                    // and logs out every account before the message is returned. Example:
                    // {"code":"403","message":"m"} leads to logout and returns "m".
                    CookieUtil.clearUserCookies(1);
                    LoginManager.logoutAll();
                }
                return msg;
            } catch (Exception e1) {
                return "网络连接异常";
            }
        } else {
            // A non-HTTP error while the network is up is reported as a system error. Only a down
            // network yields the disconnected text.
            if (NetworkUtils2.isNetworkAvailable(BaseApplication.getContext()))
                return "系统异常";
            else
                return "网络连接已断开";
        }
    }

    /**
     * Collects the challenge values that the account service sends in response headers into the
     * JSON object attached to a 410 result. Only the headers that are present are copied, under
     * shorter keys. For example, vk-gt and vk-gt-challenge present give
     * {"challenge":..,"gt":..,"success":1}.
     */
    public static JSONObject buildGeetestParams(Headers headers) {
        JSONObject geetestParams = new JSONObject();
        try {
            if (headers.get("vk-gt-challenge") != null) {
                geetestParams.put("challenge", headers.get("vk-gt-challenge"));
            }
            if (headers.get("vk-gt") != null) {
                geetestParams.put("gt", headers.get("vk-gt"));
            }
            if (headers.get("vk-gt-initsuccess") != null) {
                geetestParams.put("initsuccess", headers.get("vk-gt-initsuccess"));
            }
            if (headers.get("vk-gt-newcaptcha") != null) {
                geetestParams.put("newcaptcha", headers.get("vk-gt-newcaptcha"));
            }
            // success is set to 1 whatever headers arrived, so the result is never empty, even
            // when none of the four headers exist.
            geetestParams.put("success", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return geetestParams;
    }

    /**
     * 获取验证码
     *
     * @param captchaReq
     * @param callback
     */
    public static void getVerifyCode(CaptchaReq captchaReq, final IReqCallback<VerityResp> callback) {
        // Requests a verification code from the learning host. Unlike the other Rx methods, its
        // error path does not use parseErrorMessage, so an HTTP 403 here does not trigger the
        // logout.
        getRoomService().getVerify(captchaReq, ChannelHelper.buildCommonParams(BaseApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VerityResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        //验证码处理
                        final String excuteError = e.getMessage() == null ? "" : e.getMessage();
                        String errorMsg = "";
                        // Only the exception message VERIFY_CODE_SEC_REPEAT gets its own text. An
                        // HTTP error's message is the status text, so it always falls to the
                        // default.
                        switch (excuteError) {
                            case "VERIFY_CODE_SEC_REPEAT":
                                errorMsg = "验证码发送频繁";
                                break;
                            default:
                                errorMsg = "验证码发送失败请稍后再试";
                                break;
                        }
                        callback.onError(errorMsg);
                    }

                    @Override
                    public void onNext(VerityResp verifyCodeResult) {
                        handleResponse(verifyCodeResult);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(VerityResp result) {
                        // A parsed body counts as success only when its code field is 200,
                        // whatever the HTTP status was. Otherwise the server's message is passed
                        // on.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /***
     * 登陆接口1
     */
    public static void login2(LoginReq loginReq, final IReqCallback<LoginResp> callback) {
        LogUtils.logDebug("loginReq:", loginReq.getMobile() + "--");
        // Posts the login request with the common channel parameters. No authorization is sent,
        // since the user has none yet.
        getRoomService().login(loginReq, ChannelHelper.buildCommonParams(BaseApplication.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and HTTP errors are mapped by parseErrorMessage, including its
                        // logout on code 403.
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(LoginResp result) {
                        handleResponse(result);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(LoginResp result) {
                        // Same rule as the other Rx calls: body code 200 goes to onResponse,
                        // anything else goes to onError with the body's message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }


    /*****
     * 获取UC验证码
     */

    public static void getVerifyCodeUC(CaptchaUCReq captchaUCReq, Map<String, Object> headers,
                                       final IReqCallback<VerityUCResp> callback) {

        // Serialises the whole request with Gson for the debug log.
        LogUtils.logDebug("验证码接口参数--" + new Gson().toJson(captchaUCReq));
        if (headers != null) {
            LogUtils.logDebug("验证码接口参数--headers" + new Gson().toJson(headers));
        }
        // A null map is replaced by an empty one, so the three challenge lookups below yield null
        // instead of throwing. A first attempt without challenge values therefore needs no map.
        if (headers == null) {
            headers = new HashMap<>();
        }
        // Builds the service on the account-service host, not the learning host.
        VKRoomService service = createRoomService(true);
        // The arguments are positional. The three challenge values come from the caller's map
        // under geetest_challenge, geetest_seccode and geetest_validate, followed by the request
        // fields, then the common parameters.
        service.getVerifyUC(
                headers.get("geetest_challenge"),
                headers.get("geetest_seccode"),
                headers.get("geetest_validate"),
                captchaUCReq.getUsername(),
                captchaUCReq.getType(),
                captchaUCReq.getChannelId(),
                captchaUCReq.getChannelKeycode(),
                captchaUCReq.getFunction(),
                captchaUCReq.getAppId(),
                ChannelHelper.buildCommonParams(BaseApplication.getContext())
        ).enqueue(new Callback<VerityUCResp>() {
            @Override
            public void onResponse(Call<VerityUCResp> call, Response<VerityUCResp> response) {
                // Retrofit gives a null body for any non-2xx status, so a 410 always arrives here
                // with no body. An empty bean is created so the status and challenge data still
                // have somewhere to go.
                VerityUCResp verityUCResp = response.body();
                if (verityUCResp == null) {
                    // 本次访问成功，但是返回的切图验证无参数
                    verityUCResp = new VerityUCResp();
                }
                // The HTTP status is stored on the bean. Both 200 and 410 reach onResponse, and
                // this value is what tells the caller which one it got.
                verityUCResp.setNetReturnCode(response.code());
                // A 410 means the service wants a challenge solved first. The challenge parameters
                // taken from the response headers are attached, and the call is reported as a
                // response, not an error.
                if (response.code() == 410) {
                    // 本次访问成功并且需要切图验证，返回切图为参数
                    JSONObject params = buildGeetestParams(response.headers());
                    LogUtils.logDebug("getVerifyUC--onResponse--code=" + response.code() + "\n" + params.toString());
                    verityUCResp.setHeaders(params);
                    callback.onResponse(verityUCResp);
                } else if (response.code() == 200) {
                    //返回正常无需切图验证
                    callback.onResponse(verityUCResp);
                } else {
                    //其他错误
                    String errorMsg = "";
                    // For any other status, the error body is read as JSON and its msg field is
                    // used. If parsing fails, errorMsg stays empty and the switch takes the
                    // default branch.
                    try {
                        ResponseBody body = response.errorBody();
                        JSONObject object = new JSONObject(body.string());
                        errorMsg = object.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Maps the service's codes to Chinese texts. For example,
                    // {"msg":"PARAMETER_ERROR"} gives 参数错误. An unknown or empty msg gives the
                    // generic send-failure text, which is the same as the VERIFY_CODE_SEND_ERROR
                    // text.
                    switch (errorMsg) {
                        case "BUSINESSTYPE_ERROR":
                            errorMsg = "业务线不存在";
                            break;
                        case "VERIFY_CODE_SEC_REPEAT":
                            errorMsg = "验证码发送频繁";
                            break;
                        case "PARAMETER_ERROR":
                            errorMsg = "参数错误";
                            break;
                        case "VERIFY_CODE_SEND_ERROR":
                            errorMsg = "验证码发送失败";
                            break;
                        default:
                            errorMsg = "验证码发送失败";
                            break;
                    }
                    callback.onError(errorMsg);
                }
            }

            @Override
            public void onFailure(Call<VerityUCResp> call, Throwable t) {
                // Network failures pass the raw Throwable message, which may be null, with no
                // mapping and no network check.
                callback.onError(t.getMessage());
                LogUtils.logDebug("getVerifyUC--onFailure--" + "当前线程--" + Thread.currentThread() +
                        "--" + t.getMessage());
            }
        });
    }

    /**
     * UC登陆的
     *
     * @param loginUCReq
     * @param callback
     */

    public static void loginUC2(int loginMode, LoginUCReq loginUCReq, Map<String, Object> headers,
                                final IReqCallback<LoginUCResp> callback) {
        // The username is written to the debug log before the mode check, so both login paths log
        // it.
        LogUtils.logDebug("UC--登录接口参数--" + loginUCReq.getUsername());
        // A mode equal to LoginManager.loginMode is handed to loginUCByPassword, and the return
        // skips the verification-code path. Any other value logs in with a code.
        if (loginMode == LoginManager.loginMode) {
            //账号密码登陆
            loginUCByPassword(loginUCReq, headers, callback);
            return;
        }
        //验证码登陆
        if (headers != null) {
            LogUtils.logDebug("UC--验证码登录接口参数--headers" + new Gson().toJson(headers));
        }
        // As in getVerifyCodeUC, a missing map becomes empty, so the challenge values go out as
        // null.
        if (headers == null) {
            headers = new HashMap<>();
        }
        VKRoomService service = createRoomService(true);
        // Positional arguments: the three challenge values, then username, verification code,
        // channel id, channel key code, app id and the common parameters.
        service.loginUC(headers.get("geetest_challenge"),
                headers.get("geetest_seccode"),
                headers.get("geetest_validate"),
                loginUCReq.getUsername(),
                loginUCReq.getVerifyCode(),
                loginUCReq.getChannelId(),
                loginUCReq.getChannelKeycode(),
                loginUCReq.getAppId(), ChannelHelper.buildCommonParams(BaseApplication.getContext()))
                .enqueue(new Callback<LoginUCResp>() {
                    @Override
                    public void onResponse(Call<LoginUCResp> call, Response<LoginUCResp> response) {
                        // Guards a null response before body() is touched. It reports a generic
                        // unknown error.
                        if (response == null) {
                            callback.onError("未知错误");
                            return;
                        }
                        // The body is null for non-2xx statuses, including 410, so an empty bean
                        // is put in its place before the status is recorded.
                        LoginUCResp loginUCResp = response.body();
                        if (loginUCResp == null) { // 本次访问成功，但是返回的切图验证无参数
                            loginUCResp = new LoginUCResp();
                        }
                        loginUCResp.setNetReturnCode(response.code());
                        // A 410 is returned through onResponse with the challenge headers
                        // attached. The caller checks the net return code to decide whether to
                        // show the challenge and retry.
                        if (response.code() == 410) { // 本次访问成功并且需要切图验证，返回切图为参数
                            JSONObject params = buildGeetestParams(response.headers());
                            LogUtils.logDebug("UC--登录getVerifyUC--onResponse--code=" + response.code() + "\n" + params.toString());
                            loginUCResp.setHeaders(params);
                            callback.onResponse(loginUCResp);
                        } else if (response.code() == 200) {
                            //返回正常无需切图验证
                            callback.onResponse(loginUCResp);
                        } else {
                            //其他错误
                            String errorMsg = "";
                            // Non-200 and non-410 statuses read msg from the JSON error body. A
                            // parse failure leaves errorMsg empty, which leads to the default
                            // login-failure text.
                            try {
                                ResponseBody body = response.errorBody();
                                JSONObject object = new JSONObject(body.string());
                                errorMsg = object.getString("msg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only five codes get their own text. For example, VERIFY_CODE_EXPIRED
                            // gives 验证码已过期. The key SYSTEN_EXCEPTION is matched exactly as
                            // written.
                            switch (errorMsg) {
                                case "SIGN_UP_ERROR":
                                    errorMsg = "注册异常";
                                    break;
                                case "PARAMETER_ERROR":
                                    errorMsg = "参数错误";
                                    break;
                                case "VERIFY_CODE_ERROR":
                                    errorMsg = "验证码错误";
                                    break;
                                case "SYSTEN_EXCEPTION":
                                    errorMsg = "系统异常";
                                    break;
                                case "VERIFY_CODE_EXPIRED":
                                    errorMsg = "验证码已过期";
                                    break;
                                default:
                                    errorMsg = "登录失败请稍后";
                                    break;
                            }
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginUCResp> call, Throwable t) {
                        // Raw failure message, possibly null, and no network-state check.
                        callback.onError(t.getMessage());
                        LogUtils.logDebug("UC--登录getVerifyUC--onError--" + t.getMessage());
                    }
                });

    }

    /**
     * UC账号密码登陆
     *
     * @param loginUCReq
     * @param headers
     * @param callback
     */
    private static void loginUCByPassword(LoginUCReq loginUCReq, Map<String, Object> headers, final IReqCallback<LoginUCResp> callback) {
        // Reached only from loginUC2 when the mode matches LoginManager.loginMode.
        LogUtils.logDebug("UC--密码登录接口参数--" + loginUCReq.getUsername());
        if (headers != null) {
            LogUtils.logDebug("UC--密码登录接口参数--headers" + new Gson().toJson(headers));
        }
        // An empty map keeps the challenge lookups from throwing on a first attempt.
        if (headers == null) {
            headers = new HashMap<>();
        }
        VKRoomService service = createRoomService(true);
        // Same positional layout as loginUC, but sent to the loginUCByPWD endpoint. The value from
        // getVerifyCode is passed in the same slot as in the code login.
        service.loginUCByPWD(headers.get("geetest_challenge"),
                headers.get("geetest_seccode"),
                headers.get("geetest_validate"),
                loginUCReq.getUsername(),
                loginUCReq.getVerifyCode(),
                loginUCReq.getChannelId(),
                loginUCReq.getChannelKeycode(),
                loginUCReq.getAppId(), ChannelHelper.buildCommonParams(BaseApplication.getContext()))
                .enqueue(new Callback<LoginUCResp>() {
                    @Override
                    public void onResponse(Call<LoginUCResp> call, Response<LoginUCResp> response) {
                        // Same null-response guard as the code login.
                        if (response == null) {
                            callback.onError("未知错误");
                            return;
                        }
                        // The body is null for non-2xx statuses, so an empty bean stands in.
                        LoginUCResp loginUCResp = response.body();
                        if (loginUCResp == null) { // 本次访问成功，但是返回的切图验证无参数
                            loginUCResp = new LoginUCResp();
                        }
                        loginUCResp.setNetReturnCode(response.code());
                        // As in the code login, a 410 is reported through onResponse, carrying the
                        // challenge parameters and the net return code.
                        if (response.code() == 410) { // 本次访问成功并且需要切图验证，返回切图为参数
                            JSONObject params = buildGeetestParams(response.headers());
                            LogUtils.logDebug("UC--密码登录getVerifyUC--onResponse--code=" + response.code() + "\n" + params.toString());
                            loginUCResp.setHeaders(params);
                            callback.onResponse(loginUCResp);
                        } else if (response.code() == 200) {
                            //返回正常无需切图验证
                            callback.onResponse(loginUCResp);
                        } else {
                            //其他错误
                            String errorMsg = "";
                            // Only the msg field of the error body is used. If it cannot be read,
                            // the default text below is used.
                            try {
                                ResponseBody body = response.errorBody();
                                JSONObject object = new JSONObject(body.string());
                                errorMsg = object.getString("msg");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Password-specific codes such as USER_NOT_EXIST and
                            // USERNAME_0R_PASSWORD_ERROR are matched exactly as spelled. For
                            // example, {"msg":"USER_NOT_EXIST"} gives 用户未注册.
                            switch (errorMsg) {
                                case "INTERNATIONAL_CODE_UNSUPPORTED":
                                    errorMsg = "不支持改国际码";
                                    break;
                                case "PARAMETER_ERROR":
                                    errorMsg = "参数错误";
                                    break;
                                case "SYSTEN_EXCEPTION":
                                    errorMsg = "系统异常";
                                    break;
                                case "BUSINESSTYPE_ERROR":
                                    errorMsg = "业务线不存在";
                                    break;
                                case "MOBILE_INVALID":
                                    errorMsg = "手机号不对";
                                    break;
                                case "USER_NOT_EXIST":
                                    errorMsg = "用户未注册";
                                    break;
                                case "USERNAME_0R_PASSWORD_ERROR":
                                    errorMsg = "用户名或者密码错误";
                                    break;

                                // Any code not listed, or an unreadable body, gives the generic
                                // login-failure text.
                                default:
                                    errorMsg = "登录失败请稍后";
                                    break;
                            }
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginUCResp> call, Throwable t) {
                        // The raw failure message, possibly null, is passed to the caller.
                        callback.onError(t.getMessage());
                        LogUtils.logDebug("UC--密码登录getVerifyUC--onError--" + t.getMessage());
                    }
                });

    }

    /**
     * 登出
     *
     * @param loginOutParam 登出参数
     * @param callback      回调
     */
    public static void logout2(LogoutReq loginOutParam, final IReqCallback<DefaultResp> callback) {
        // Sends the logout request with the common parameters, the device id and the current
        // authorization. Local session state is not touched here; only the callback sees the
        // result.
        getRoomService().logout(
                loginOutParam,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DefaultResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the server answers with code 403, parseErrorMessage itself runs
                        // LoginManager.logoutAll.
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(DefaultResp logoutResult) {
                        handleResponse(logoutResult);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(DefaultResp result) {
                        // A logout counts as done only when the body code is 200.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取账号信息
     *
     * @param callback
     */
    public static void getAccount2(final IReqCallback<AccountResp> callback) {
        // Takes no request body. The account is identified by the authorization and the device id
        // alone.
        getRoomService().getAccount(
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(AccountResp accountResp) {
                        handleResponse(accountResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(AccountResp result) {
                        // A non-200 body code forwards the server message as the error.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取课程详情
     *
     * @param courseId 课程id
     * @param callback 回调
     */
    public static void getCourseDetail(long courseId, final IReqCallback<CourseDetialResp> callback) {
        // Fetches one course by id. The fixed string "1" is sent as the third argument on every
        // call.
        getRoomService().getCourse(
                courseId,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                "1",
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseDetialResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(CourseDetialResp courseRecordsResp) {
                        handleResponse(courseRecordsResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(CourseDetialResp result) {
                        // Body code 200 goes to onResponse; anything else goes to onError with the
                        // message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 预览课程详情
     *
     * @param callback
     */
    public static void getCoursePreview2(final long courserId, final IReqCallback<CourseDetialPreviewResp> callback) {
        // Fetches the preview for the given course id with the usual parameters and authorization.
        getRoomService().getCoursePreview(
                courserId,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseDetialPreviewResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(CourseDetialPreviewResp courseDetialPreviewResp) {
                        handleResponse(courseDetialPreviewResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(CourseDetialPreviewResp result) {
                        // No code check here. Any body that parses, whatever its code, goes to
                        // onResponse, so the caller must inspect the result itself.
                        callback.onResponse(result);
                    }
                });
    }

    /**
     * 语音结果提交
     *
     * @param speechResultReq
     * @param callback
     */
    public static void postSpeechResult2(
            final SpeechResultReq speechResultReq,
            final IReqCallback<SpeechResultResp> callback) {

        // Posts the speech result bean with the common parameters, device id and authorization.
        getRoomService().postSpeechResult(
                speechResultReq,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SpeechResultResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(SpeechResultResp speechResultResp) {
                        handleResponse(speechResultResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(SpeechResultResp result) {
                        // Only code 200 counts as accepted; otherwise the server message is
                        // forwarded.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取排课列表
     *
     * @param callback 回调
     */
    public static void getScheduleList2(int page, int limit, final IReqCallback<ScheduleListReq> callback) {
        // Paged schedule list. page and limit are passed through unchanged, with no bounds check.
        getRoomService().getScheduleList(
                page,
                limit,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ScheduleListReq>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ScheduleListReq scheduleList) {
                        handleResponse(scheduleList);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ScheduleListReq result) {
                        // The response bean, despite its Req name, carries the code and message
                        // checked here.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取排课列表的课程详情
     *
     * @param callback 回调
     */
    public static void getScheduleCourse2(long scheduleId, final IReqCallback<ScheduleOneCourseBean> callback) {
        // Fetches one scheduled course by schedule id.
        getRoomService().getScheduleCourse(
                scheduleId,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ScheduleOneCourseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ScheduleOneCourseBean oneCourseBean) {
                        handleResponse(oneCourseBean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ScheduleOneCourseBean result) {
                        // Body code 200 is success; otherwise the server message goes to onError.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 提交学习记录
     *
     * @param studyRecordReq
     * @param callback
     */
    public static void postStudyRecord2(final StudyRecordReq studyRecordReq, final IReqCallback<StarResultResp> callback) {

        // Posts the study record and expects a result whose data holds a success flag.
        getRoomService().postStudyRecord(
                studyRecordReq,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StarResultResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                        // The failure is also sent to EventTracker. Gson turns the message into a
                        // JSON string literal, so "timeout" is recorded as "\"timeout\"" and a
                        // null message as "null".
                        EventTracker.trackEvent("postStudyRecordException", new Gson().toJson(e.getMessage()));
                    }

                    @Override
                    public void onNext(StarResultResp studyRecordResp) {
                        handleResponse(studyRecordResp);
                    }

                    /***
                     * 处理异常完全根据服务端的错误码走
                     */
                    public void handleResponse(StarResultResp result) {
                        // Stricter than the other methods: success needs non-null data, code 200
                        // and data.isSuccess(). The null check comes first, so a 200 response with
                        // no data is reported as an error and never throws.
                        if (result.getData() != null && result.getCode() == SUCCESS_CODE && result.getData().isSuccess()) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取预览资源
     *
     * @param callback
     */
    public static void getPreviewResource2(final IReqCallback<PreviewResp> callback) {
        // Requests the preview resource list with no arguments beyond the standard headers.
        getRoomService().getPreviewResource(
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PreviewResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The raw exception message is logged before parseErrorMessage turns it
                        // into user text.
                        LogUtils.logDebug("getPreviewResource", e.getMessage());
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(PreviewResp previewResp) {
                        handleResponse(previewResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(PreviewResp result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 检查更新接口
     *
     * @param callback
     */
    public static void checkUpdate(UpdateReq update, final IReqCallback<UpdateResp> callback) {
        // Sends only platform and version from the request bean as separate arguments, plus the
        // usual parameters.
        getRoomService().getUpdate(
                update.getPlatform(),
                update.getVersion(),
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(UpdateResp updateResp) {
                        handleResponse(updateResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(UpdateResp updateResp) {
                        // A non-200 code from the update service is reported as an error with its
                        // message.
                        if (updateResp.getCode() == SUCCESS_CODE) {
                            callback.onResponse(updateResp);
                        } else {
                            callback.onError(updateResp.getMessage());
                        }
                    }
                });
    }

    public static void checkUpdateScale(final IReqCallback<UpdateResp> callback) {
        // Builds the query map by hand instead of calling ChannelHelper.buildCommonParams. It adds
        // the student, family and parent ids and a fixed platform, os and appType to the app and
        // device details.
        Map<String, String> params = new HashMap<>();
        params.put("studentId", AccountHelper.getStudentId());
        params.put("familyId", AccountHelper.getFamilyId());
        params.put("parentId", AccountHelper.getUnionId());
        params.put("vn", AppInfo.getVersionName(BaseApplication.getContext()));
        params.put("platform", "Android");
        params.put("vc", AppInfo.getVersionCodeString(BaseApplication.getContext()));
        params.put("os", "a");
        params.put("deviceId", AppInfo.getDeviceId(BaseApplication.getContext()));
        params.put("ovc", AppInfo.getSdkVersion());
        params.put("appType", "4");
        params.put("man", AppInfo.getManufacturer());
        params.put("padChannelNo", AppInfo.getChannel(BaseApplication.getContext()));
        // Only the map, device id and authorization are sent; no separate common-parameter
        // argument.
        getRoomService().getUpdateScale(params, DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(UpdateResp updateResp) {
                        handleResponse(updateResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(UpdateResp updateResp) {
                        // Same rule: code 200 is success, anything else forwards the message.
                        if (updateResp.getCode() == SUCCESS_CODE) {
                            callback.onResponse(updateResp);
                        } else {
                            callback.onError(updateResp.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取预览的数据
     *
     * @param callback
     */
    public static void getPreviewData2(String token, final IReqCallback<CourseDetialResp.DataBean> callback) {
        // Sends only the token: no common parameters, device id or authorization.
        getRoomService().getPreviewData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseDetialResp.DataBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(CourseDetialResp.DataBean data) {
                        handleResponse(data);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(CourseDetialResp.DataBean data) {
                        // The result is the data bean itself, with no code field to check, so
                        // every parsed body goes straight to onResponse.
                        callback.onResponse(data);
                    }
                });
    }

    /**
     * 获取学生课程列表
     *
     * @param callback 回调
     */
    public static void getStudentCourses(final IReqCallback<CourseListResp> callback) {
        // The student id is sent as the path or query value.
        getRoomService().getStudentCourse(
                AccountHelper.getStudentId(),
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CourseListResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(CourseListResp courseListResp) {
                        handleResponse(courseListResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(CourseListResp result) {
                        // Body code 200 is success; otherwise the message is forwarded.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 分享单节课的课程
     *
     * @param lessonId
     * @param callback
     */
    public static void getLessonShare2(final int lessonId, final IReqCallback<ShareLessonModel> callback) {
        // Requests share content for one lesson id. The share model itself carries the code
        // checked below.
        getRoomService().getLessonShare(lessonId,
                ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareLessonModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ShareLessonModel result) {
                        handleResponse(result);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ShareLessonModel result) {
                        // A non-200 code forwards the server message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取声音列表
     *
     * @param type
     * @param pageNum
     * @param pageSize
     * @param callback
     */

    public static void getVoiceList2(int type, int pageNum, int pageSize, final IReqCallback<OpinionItemInfo> callback) {
        // Paged list of the given type. type, pageNum and pageSize are forwarded unchanged.
        getRoomService().getVoiceList(type, pageNum, pageSize, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpinionItemInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(OpinionItemInfo opinionItemInfo) {
                        handleResponse(opinionItemInfo);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(OpinionItemInfo result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 读取单条意见反馈消息
     *
     * @param id
     * @param callback
     */

    public static void readOpinionMessage(int id, final IReqCallback<DefaultResp> callback) {
        // Wraps the single message id in a ReadRequestBean body.
        getRoomService().readOpinionMsg(new ReadRequestBean(id), ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DefaultResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(DefaultResp opinionItemInfo) {
                        handleResponse(opinionItemInfo);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(DefaultResp result) {
                        // Success only when the body code is 200.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 提交用户意见反馈
     *
     * @param bean
     * @param callback
     */

    public static void submitOpinion2(SubmitOpinionBean bean, final IReqCallback<DefaultResp> callback) {
        // Posts the feedback bean as it is, with the standard headers.
        getRoomService().submitOpinion(bean, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DefaultResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(DefaultResp opinionItemInfo) {
                        handleResponse(opinionItemInfo);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(DefaultResp result) {
                        // A non-200 code returns the server message through onError.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    public static void getVosAccessToken2(GetVosTokenRequestBean bean, final IReqCallback<VosAccessTokenResultBean> callback) {
        // The request is logged with fastjson, not Gson as in the other log lines.
        LogUtils.logDebug("getVosAccessToken---" + com.alibaba.fastjson.JSONObject.toJSONString(bean));
        // Uses ChannelHelper.getCommonParams and DeviceUtils2.getCachedDeviceId instead of
        // buildCommonParams and getDeviceId, so no Context is passed.
        getRoomService().getVosAccessToken(bean, ChannelHelper.getCommonParams(), DeviceUtils2.getCachedDeviceId(),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VosAccessTokenResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(VosAccessTokenResultBean bean) {
                        handleResponse(bean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(VosAccessTokenResultBean result) {
                        // Success is judged by a non-empty access token, not by a code.
                        // TextUtils.isEmpty treats both null and "" as failure, which gives the
                        // fixed error text.
                        if (!TextUtils.isEmpty(result.getAccessToken())) {
                            callback.onResponse(result);
                        } else {
                            callback.onError("返回数据错误");
                        }

                    }
                });
    }

    /**
     * 反馈意见的未读消息
     *
     * @param callback
     */
    public static void getOpinionUnReadList2(final IReqCallback<OpinionUnReadInfo> callback) {
        // Fetches the unread feedback list with the standard headers only.
        getRoomService().getOpinionUnReadList(ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<OpinionUnReadInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(OpinionUnReadInfo opinionUnReadInfo) {
                        handleResponse(opinionUnReadInfo);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(OpinionUnReadInfo result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 反馈意见全部阅读消息
     *
     * @param callback
     */
    public static void readAllOpinionMessages(final IReqCallback<DefaultResp> callback) {
        // Marks every feedback message as read. No id is sent.
        getRoomService().readDetailOpinionMsg(ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DefaultResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(DefaultResp result) {
                        handleResponse(result);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(DefaultResp result) {
                        // A non-200 code forwards the message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /*****
     * 上报学习出勤信息
     * @param bean
     * @param callback
     */
    public static void postStudyAttendance2(StudyAttendanceBean bean, final IReqCallback<ApiResult> callback) {
        // Posts the attendance bean with the standard headers.
        getRoomService().postStudyAttendance(bean, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ApiResult result) {
                        handleResponse(result);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ApiResult result) {
                        // ApiResult's code must be 200 for success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /*****
     * 答题金币接口
     * @param req 参数
     */
    public static void getGoldByQuestion2(GetGoldByQuestionReq req, final IReqCallback<GetGoldByQuestionResp> callback) {
        // Posts the question answer request that earns coins.
        getRoomService().getGoldByQuestion(req, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetGoldByQuestionResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(GetGoldByQuestionResp result) {
                        handleResponse(result);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(GetGoldByQuestionResp result) {
                        // A non-200 code forwards the server message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });

    }

    /**
     * 获取金币总数的接口
     */
    public static void getCoinTotal2(final IReqCallback<CoinTotalBean> callback) {
        // Reads the coin total using only the standard headers.
        getRoomService().getCoinTotal(ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoinTotalBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(CoinTotalBean coinTotalBean) {
                        handleResponse(coinTotalBean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(CoinTotalBean result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 金宝箱的列表
     *
     * @param req
     * @param callback
     */
    public static void getGoldBox(GetGoldBoxReq req, final IReqCallback<GetGoldBoxResp> callback) {

        // Posts the request bean for the treasure box list.
        getRoomService().getGoldBoxData(req, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetGoldBoxResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(GetGoldBoxResp getGoldBoxResp) {
                        handleResponse(getGoldBoxResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(GetGoldBoxResp result) {
                        // A non-200 code forwards the message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });

    }

    /**
     * 登陆的时候获取家庭信息
     */
    public static void loginGetFamily2(String token, final IReqCallback<GetFamilyResp> callback) {
        // Builds the request from the supplied token and the device id, not from stored session
        // data.
        GetFamilyReq req = new GetFamilyReq();
        req.setDeviceId(DeviceUtils2.getDeviceId(BaseApplication.getContext()));
        req.setToken(token);
        // The authorization is built as "Bearer " plus the given token rather than taken from
        // AccountHelper. This lets the call work with a token that is not yet stored. The device
        // id is sent both in the body and as a separate argument.
        getRoomService().loginGetFamily(req, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), "Bearer " + token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<GetFamilyResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The raw error is logged before mapping. A code 403 here also triggers
                        // parseErrorMessage's logout.
                        LogUtils.logDebug("UC--login--getFamily--error--", e.getMessage());

                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(GetFamilyResp getFamilyResp) {
                        handleResponse(getFamilyResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(GetFamilyResp result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });

    }

    /**
     * 获取显示签到或者金币的活动信息
     */
    public static void getShowActive2(final IReqCallback<ActiveBean> callback) {
        // Fetches the check-in or coin activity display data with the standard headers.
        getRoomService().getShowActive(ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActiveBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ActiveBean activeBean) {
                        handleResponse(activeBean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ActiveBean result) {
                        // Success only on code 200.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取任务的活动显示信息
     *
     * @param callback
     */
    public static void getShowTaskActive2(final IReqCallback<ActiveBean> callback) {
        // Same form as getShowActive2, but hits the task activity endpoint and returns the same
        // ActiveBean type.
        getRoomService().getShowTaskActive(ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActiveBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ActiveBean activeBean) {
                        handleResponse(activeBean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ActiveBean result) {
                        // A non-200 code forwards the message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 上报分享
     *
     * @param bean
     * @param callback
     */
    public static void reportShareCoin(ShareCoinRequestBean bean, final IReqCallback<ShareGetCoinBean> callback) {
        // Reports a share and returns the coin result.
        getRoomService().getReportAddCoin(bean, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareGetCoinBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ShareGetCoinBean bean) {
                        handleResponse(bean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ShareGetCoinBean result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });

    }

    /***
     * 获取推广的列表
     *
     * @param bean
     * @param callback
     */
    public static void getExtendList2(ExtendRequstBean bean, final IReqCallback<ExtendListBean> callback) {
        // Posts the request bean for the promotion list.
        getRoomService().getExtendList(bean, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ExtendListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ExtendListBean bean) {
                        handleResponse(bean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ExtendListBean result) {
                        // A non-200 code forwards the server message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /***
     * 进入到房间的路由请求
     *
     * @param newUrl
     * @param callback
     */
    public static void getEnterRoomRouter2(String newUrl, final IReqCallback<EnterRoomResp> callback) {
        // The supplied URL is passed last, after the standard headers, and used exactly as given.
        getRoomService().getEnterRoomRouter(ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization(), newUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EnterRoomResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(EnterRoomResp bean) {
                        handleResponse(bean);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(EnterRoomResp result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 推送服务的绑定
     *
     * @param resp
     * @param callback
     */
    public static void bindPush(PushDeviceResp resp, final IReqCallback<DefaultResp> callback) {
        // Posts the push device bean to bind it.
        getRoomService().postPushBind(resp, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DefaultResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(DefaultResp defaultResp) {
                        handleResponse(defaultResp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(DefaultResp result) {
                        // Success only on code 200.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /***
     * 推送的取消绑定
     */
    public static void unbindPush(PushDeviceResp resp, final IReqCallback<DefaultResp> callback) {
        // Same device bean and headers as bindPush, sent to the unbind endpoint.
        getRoomService().postPushUnBind(resp, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DefaultResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(DefaultResp result) {
                        handleResponse(result);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(DefaultResp result) {
                        // A non-200 code forwards the message.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 提交二哥上课记录
     */
    public static void submitErGeRecord(final IReqCallback<DefaultResp> callback) {
        // Posts the class record with no body, only the standard headers.
        getRoomService().postErGeRecord(ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()), AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DefaultResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(DefaultResp resp) {
                        handleResponse(resp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(DefaultResp resp) {
                        // Body code 2000 is not accepted: only code 200 is success; otherwise the
                        // message is forwarded.
                        if (resp.getCode() == SUCCESS_CODE) {
                            callback.onResponse(resp);
                        } else {
                            callback.onError(resp.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取闪屏广告
     */
    public static void getSplashAd(final IReqCallback<SplashADResp> callback,
                                   final SplashADreq dreq) {
        // Starts from the common parameter map and adds code, studentId and info from the request.
        // These extra keys travel in the same map.
        Map<String, String> params = ChannelHelper.buildCommonParams(BaseApplication.getContext());
        params.put("code", dreq.getCode());
        params.put("studentId", dreq.getStudentId());
        params.put("info", dreq.getInfo());
        // The map, device id and authorization are the only arguments.
        getRoomService().getAD(params, DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SplashADResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(SplashADResp resp) {
                        handleResponse(resp);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(SplashADResp result) {
                        // Body code 200 is success.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });

    }

    /****
     * 获取未完成的排课列表
     * @param page
     * @param pageSize
     * @param callback
     */
    public static void getUncompletedList2(int page, int pageSize, final IReqCallback<ScheduleListReq> callback) {
        // Paged list of unfinished schedules. page and pageSize are forwarded unchanged, and the
        // response type matches getScheduleList2.
        getRoomService().getUncompletedList(page, pageSize, ChannelHelper.buildCommonParams(BaseApplication.getContext()),
                DeviceUtils2.getDeviceId(BaseApplication.getContext()),
                AccountHelper.getAuthorization())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ScheduleListReq>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(parseErrorMessage(e));
                    }

                    @Override
                    public void onNext(ScheduleListReq scheduleList) {
                        handleResponse(scheduleList);
                    }

                    /***
                     * 处理异常
                     */
                    public void handleResponse(ScheduleListReq result) {
                        // Body code 200 is success; otherwise the server message goes to onError.
                        if (result.getCode() == SUCCESS_CODE) {
                            callback.onResponse(result);
                        } else {
                            callback.onError(result.getMessage());
                        }
                    }
                });
    }
}
