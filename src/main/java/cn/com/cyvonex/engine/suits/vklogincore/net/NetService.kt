/*
 * Declares the Retrofit endpoints for the login module: SMS code requests, region list, password
 * login and reset, sign-up, token login and third-party login. Each call returns an RxJava
 * Observable that wraps the reply in BaseModel, and the request is sent only when something
 * subscribes. The paths are the companion constants. They have no leading slash, so Retrofit
 * resolves them against the base URL it was built with. Every call adds appId as a query
 * parameter. Form-encoded calls send fields, while the others take a RequestBody the caller has
 * already built.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import cn.com.cyvonex.engine.suits.vklogincore.data.RegionBean
import cn.com.cyvonex.engine.suits.vklogincore.internal.LoginResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime from these annotations, so each method's
 * annotations alone define its HTTP request.
 */
interface NetService {

    /**
     * These relative paths are shared by the request annotations below; changing a value here
     * moves that endpoint for every caller.
     */
    companion object {
        /**
         * 登录/注册验证码
         */
        const val getSmsCode = "account/verifycode/appLoginOrRegister/sms"

        /**
         * 忘记密码验证码
         */
        const val getSmsCodeForForgetPassword = "account/verifycode/appForgetPassword/sms"

        /**
         * 获取地区列表
         */
        const val getRegionList = "api/international/getList"

        /**
         * 忘记密码
         */
        const val forgetPassword = "account/password/appForgetPassword"

        /**
         * 账户密码登录
         */
        const val loginWithPwd = "account/login/appLogin"

        /**
         * 注册 account/register/appAccountSignUp
         */
        const val appAccountSignUp = "account/register/appAccountSignUp"

        /**
         * 首次注册逻辑
         */
        const val signUpWithToken = "account/register/appOneSignUp"

        /**
         * Path for third-party authorize login, called with only a RequestBody and appId.
         */
        const val appThirdPartAuthorizeLogin = "account/mutilbusiness/thirdPartAuthorizeLogin"

        /**
         * Path for token login; signUpWithToken uses a separate path for a first sign-up.
         */
        const val loginWithToken = "account/login/oneLogin"

        /**
         * 快速登录-获取验证码登录
         */
        const val appAccountLoginByVerifyCode = "account/login/appAccountLoginByVerifyCode"
    }

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST(getSmsCode)
    fun getSmsCode(@Field("username") account: String, @Field("type") type: Int, @Query("appId") appId: String,
                   @Query("countryCode") countryCode: String?): Observable<BaseModel<String?>>

    /**
     * 获取忘记密码验证码
     */
    @FormUrlEncoded
    @POST(getSmsCodeForForgetPassword)
    fun getSmsCodeForForgetPassword(@Field("username") account: String, @Field("type") type: Int, @Query("appId") appId: String,
                                    @Query("countryCode") countryCode: String?): Observable<BaseModel<String?>>

    /**
     * 获取地区列表
     */
    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * A GET has no body, so the Content-Type header above only appears in the request headers.
     * appId is nullable here, and Retrofit leaves a null query value out of the URL.
     */
    @GET(getRegionList)
    fun getRegionList(@Query("appId") appId: String?): Observable<BaseModel<List<RegionBean>>>

    /**
     * 忘记密码
     */
    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * The Content-Type header is set here, but the body's own media type comes from the RequestBody value
     * passed in.
     */
    @POST(forgetPassword)
    fun forgetPassword(@Body data: RequestBody, @Query("appId") appId: String,
                       @Query("countryCode") countryCode: String?): Observable<BaseModel<LoginResult?>>

    /**
     * 账号密码登录
     */
    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * The caller supplies the JSON RequestBody; a null countryCode is omitted from the query
     * string rather than sent empty.
     */
    @POST(loginWithPwd)
    fun loginWithPwd(@Body data: RequestBody, @Query("appId") appId: String,
                     @Query("countryCode") countryCode: String?): Observable<BaseModel<LoginResult?>>

    /**
     * 快速登录
     */
    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * Token login takes no countryCode, so appId is the only query parameter added.
     */
    @POST(loginWithToken)
    fun loginWithToken(@Body data: RequestBody, @Query("appId") appId: String): Observable<BaseModel<LoginResult?>>

    /**
     * 首次登录逻辑
     */
    @Headers(
            "Content-Type: application/json",
            "Accept: application/json"
    )
    /**
     * Takes the same body and appId as loginWithToken; only the request path differs.
     */
    @POST(signUpWithToken)
    fun signUpWithToken(@Body data: RequestBody, @Query("appId") appId: String): Observable<BaseModel<LoginResult?>>

    /**
     * 账户密码注册
     */
    @FormUrlEncoded
    @POST(appAccountSignUp)
    fun appAccountSignUp(@FieldMap param: Map<String, Any>, @Query("appId") appId: String,
                         @Query("countryCode") countryCode: String?): Observable<BaseModel<LoginResult?>>

    /**
     * This call has no explicit JSON headers, so the request relies on the media type of the RequestBody
     * body alone.
     */
    @POST(appThirdPartAuthorizeLogin)
    fun appThirdPartAuthorizeLogin(@Body data: RequestBody, @Query("appId") appId: String): Observable<BaseModel<LoginResult?>>

    /**
     * 验证码登录
     */
    @POST(appAccountLoginByVerifyCode)
    fun appAccountLoginByVerifyCode(@Body data: RequestBody, @Query("appId") appId: String, @Query("countryCode") countryCode: String?): Observable<BaseModel<LoginResult?>>
}
