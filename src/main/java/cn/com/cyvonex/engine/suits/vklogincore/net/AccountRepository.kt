/*
 * Builds and sends the account requests for password, verify-code, token and third-party login,
 * SMS code sending, registration, password reset and the region list, and hands each one back as
 * LiveData. The constructor picks two base URLs from AccountConfig.env and creates two NetService
 * clients that share the same header and captcha interceptor types. Only loginWithPassword with
 * disableRegister uses the account client; every other call uses the public one. Each method
 * builds a JSON or map body, subscribes on the io scheduler, observes on the main thread and, in
 * most cases, maps the response through a nested mapper into a BaseModel<Boolean>. The observable
 * goes to NetLiveData with a URL built from the public base and, for the phone-based calls, the
 * behaviorId and the last four digits of the phone number.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import cn.com.cyvonex.engine.suits.vklogincore.AccountConfig
import cn.com.cyvonex.engine.suits.vklogincore.AccountManager
import cn.com.cyvonex.engine.suits.vklogincore.data.RegionBean
import cn.com.cyvonex.engine.suits.vklogincore.crypto.RsaEncryptor
import cn.com.cyvonex.engine.suits.vklogincore.gt3.CaptchaCheckInterceptor
import cn.com.cyvonex.engine.suits.vklogincore.internal.LoginResult
import com.cyvonex.appengine.network.base.BaseHttpServer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Create one instance per Context with the constructor or with create(); both URL bases and both
 * clients are fixed at construction, so a later change to AccountConfig.env has no effect on an
 * existing instance.
 */
class AccountRepository(context: Context) {

    private var appContext: Context = context
    private val tag = "AccountRepository"
    private val publicBaseUrl: String
    private val accountBaseUrl: String
    private val publicService: NetService
    private val accountService: NetService

    init {
        // Only the application context is kept, so the interceptors and the repository do not hold
        // on to an Activity passed in by the caller.
        appContext = appContext.applicationContext

        // The when is exhaustive over the three ENV values, so adding an environment means
        // extending both this block and the one below or the code stops compiling; each base ends
        // in a slash, which buildUrl relies on.
        publicBaseUrl = when (AccountConfig.env) {
            AccountConfig.ENV.STAGE -> "http://test-api.service-qa.example/pub/union-account/"
            AccountConfig.ENV.PRE -> "http://pre-api.service.example/pub/union-account/"
            AccountConfig.ENV.ONLIN -> "https://api.service.example/pub/union-account/"
        }
        accountBaseUrl = when (AccountConfig.env) {
            AccountConfig.ENV.ONLIN -> "https://account.service.example/rest/ucaccount/"
            AccountConfig.ENV.PRE -> "https://pre-account.service.example/rest/ucaccount/"
            AccountConfig.ENV.STAGE -> "http://stage-account.service-qa.example/rest/ucaccount/"
        }

        // Each client gets its own HeaderInterceptor and CaptchaCheckInterceptor instances, so
        // both hosts see the same headers and captcha handling.
        publicService = BaseHttpServer.createBaseService(
            publicBaseUrl,
            NetService::class.java,
            listOf<Interceptor>(HeaderInterceptor(appContext), CaptchaCheckInterceptor())
        )
        accountService = BaseHttpServer.createBaseService(
            accountBaseUrl,
            NetService::class.java,
            listOf<Interceptor>(HeaderInterceptor(appContext), CaptchaCheckInterceptor())
        )
    }

    /**
     * The phone and the password are both encrypted, and "is_encrypted" is sent as "1". If
     * RsaEncryptor.encrypt returns null, JSONObject.put drops that key, so the field is left out
     * of the body instead of being sent as null.
     */
    fun loginWithPassword(phoneNum: String, pwd: String, channelId: String, behaviorId: String?, disableRegister: Boolean = false):
        LiveData<NetResult<Boolean>> {
        val encodePhone = RsaEncryptor.encrypt(phoneNum)
        val ePwd = RsaEncryptor.encrypt(pwd)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("alias", encodePhone)
            jsonObject.put("password", ePwd)
            jsonObject.put("channelId", channelId)
            jsonObject.put("is_encrypted", "1")
        } catch (ignored: JSONException) {
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // disableRegister switches only the client that sends the request, from the public host to
        // the account host; the URL below is built with buildUrl's default and so always uses the
        // public base.
        val tempService = if (disableRegister) accountService else publicService
        val observable = tempService.loginWithPwd(requestBody, AccountConfig.appId, behaviorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginResultMapper())
        val url = buildUrl("account/login/appLogin")
        return NetLiveData(
            observable,
            url,
            null,
            behaviorId,
            getLastFourDigits(phoneNum)
        )
    }

    /**
     * Delegates with account type 0, which loginByVerifyCodeAccount omits from the body. channelId
     * fills the referral parameter, which is written under the "channelId" key, and no third-party
     * code is sent.
     */
    fun loginWithVerifyCode(
        phoneNum: String,
        verifyCode: String,
        channelId: String,
        behaviorId: String?
    ): LiveData<NetResult<Boolean>> {
        return loginByVerifyCodeAccount(phoneNum, verifyCode, 0, channelId, null, behaviorId)
    }

    /**
     * Logs in by verify code together with a third-party code (account type 11).
     */
    fun loginWithThirdParty(
        thirdPartyCode: String,
        phoneNum: String,
        channelId: String,
        verifyCode: String,
        behaviorId: String?
    ): LiveData<NetResult<Boolean>> {
        return loginByVerifyCodeAccount(phoneNum, verifyCode, 11, channelId, thirdPartyCode, behaviorId)
    }

    /**
     * Sends the third-party code with account type 11 to the same endpoint that
     * loginWithThirdPartyCode uses with type 13; the voice verify type is passed as NetLiveData's
     * third argument.
     */
    fun authorizeThirdPartyLogin(thirdPartyCode: String): LiveData<NetResult<Boolean>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", thirdPartyCode)
            jsonObject.put("accountType", 11)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val observable = publicService.appThirdPartAuthorizeLogin(requestBody, AccountConfig.appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginResultMapper())
        val url = buildUrl("account/mutilbusiness/thirdPartAuthorizeLogin")

        return NetLiveData(
            observable,
            url,
            LoginEventReporter.getVoiceVerifyType()
        )
    }

    /**
     * thirdCode may be null, in which case put removes "code" and only accountType 13 is sent.
     * doOnError only observes an error, so the failure still reaches NetLiveData.
     */
    fun loginWithThirdPartyCode(thirdCode: String?): NetLiveData<Boolean> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("code", thirdCode)
            jsonObject.put("accountType", 13)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val observable = publicService.appThirdPartAuthorizeLogin(requestBody, AccountConfig.appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginResultMapper())
            .doOnError(ThirdPartyErrorConsumer)
        val url = buildUrl("account/mutilbusiness/thirdPartAuthorizeLogin")

        return NetLiveData(observable, url)
    }

    /**
     * Sends SMS type 1, which sendSmsCode also uses to choose the SMS verify report type.
     */
    fun sendLoginCode(phoneNum: String, behaviorId: String?): LiveData<NetResult<Boolean>> {
        return sendSmsCode(phoneNum, SMS_TYPE_LOGIN_OR_REGISTER, behaviorId)
    }

    /**
     * Sends type 2 (SMS_TYPE_FORGET_PASSWORD) through sendSmsCode, so this call is reported with
     * the voice verify type.
     */
    fun sendRegisterCode(phoneNum: String, behaviorId: String?): LiveData<NetResult<Boolean>> {
        return sendSmsCode(phoneNum, SMS_TYPE_FORGET_PASSWORD, behaviorId)
    }

    /**
     * Calls getSmsCodeForForgetPassword with type 1. The response body string is ignored, and only
     * code, desc and isOK() are passed on.
     */
    fun sendForgetPasswordCode(phoneNum: String, behaviorId: String?): LiveData<NetResult<Boolean>> {
        val observable = publicService.getSmsCodeForForgetPassword(phoneNum, 1, AccountConfig.appId, behaviorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ForgetPasswordSmsMapper)
        val url = buildUrl("account/verifycode/appForgetPassword/sms")
        return NetLiveData(
            observable,
            url,
            null,
            behaviorId,
            getLastFourDigits(phoneNum)
        )
    }

    /**
     * Uses the same service method as sendForgetPasswordCode but with type 2 and a different URL.
     * It also passes the voice verify type as the report tag.
     */
    fun sendLoginRegisterSms(
        phoneNum: String, behaviorId: String?
    ): LiveData<NetResult<Boolean>> {
        val observable = publicService.getSmsCodeForForgetPassword(phoneNum, 2, AccountConfig.appId, behaviorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginSmsMapper)
        val url = buildUrl("account/verifycode/appLoginOrRegister/sms")
        return NetLiveData(
            observable,
            url,
            LoginEventReporter.getVoiceVerifyType(),
            behaviorId,
            getLastFourDigits(phoneNum)
        )
    }

    /**
     * 注册
     */
    fun registerWithVerifyCode(
        phoneNum: String,
        verifyCode: String,
        age: String,
        behaviorId: String?,
    ): LiveData<NetResult<Boolean>> {
        // Registers a plain account: no referral, account type 0 (so accountType is not sent) and
        // no third-party code.
        return registerAccount(phoneNum, verifyCode, age, null, 0, null, behaviorId)
    }

    fun registerWithThirdParty(
        thirdPartyCode: String,
        phoneNum: String,
        verifyCode: String,
        age: String,
        behaviorId: String?,
    ): LiveData<NetResult<Boolean>> {
        // Account type 11 plus the third-party code makes registerAccount add both "accountType"
        // and "thirdPartyCode" to the request parameters.
        return registerAccount(phoneNum, verifyCode, age, null, 11, thirdPartyCode, behaviorId)
    }

    /**
     * Unlike the login calls, the phone number and password go into the body as passed, without
     * RsaEncryptor, and the phone number is sent under "username".
     */
    fun resetPassword(
        phoneNum: String,
        pwd: String,
        verifyCode: String,
        behaviorId: String?
    ): LiveData<NetResult<Boolean>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("username", phoneNum)
            jsonObject.put("password", pwd)
            jsonObject.put("verifyCode", verifyCode)
        } catch (ignored: JSONException) {
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val observable = publicService.forgetPassword(requestBody, AccountConfig.appId, behaviorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginResultMapper())
        val url = buildUrl("account/password/appForgetPassword")
        return NetLiveData(
            observable,
            url,
            null,
            behaviorId,
            getLastFourDigits(phoneNum)
        )
    }

    /**
     * No mapper is applied, so NetLiveData receives the raw region list model rather than a
     * Boolean result.
     */
    fun getRegionList(): LiveData<NetResult<List<RegionBean>>> {
        val observable = publicService.getRegionList(AccountConfig.appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val url = buildUrl("api/international/getList")
        return NetLiveData(observable, url)
    }

    /**
     * Exchanges a token for a login; the broad catch means a failed put sends an empty JSON
     * object.
     */
    fun loginWithToken(token: String): LiveData<NetResult<Boolean>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("token", token)
        } catch (ignored: Exception) {
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val observable = publicService.loginWithToken(requestBody, AccountConfig.appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginResultMapper())
        val url = buildUrl("account/login/oneLogin")
        return NetLiveData(observable, url)
    }

    /**
     * Channel id and channel keyword come from AccountConfig at call time, not from the caller.
     */
    fun signUpWithToken(token: String, age: String): LiveData<NetResult<Boolean>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("token", token)
            jsonObject.put("age", age)
            jsonObject.put("channelId", AccountConfig.channelId)
            jsonObject.put("channelKeyword", AccountConfig.channelName)
        } catch (ignored: Exception) {
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        val observable = publicService.signUpWithToken(requestBody, AccountConfig.appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginResultMapper())
        val url = buildUrl("account/register/appOneSignUp")
        return NetLiveData(observable, url)
    }

    /**
     * Builds a parameter map instead of a JSON body, and adds each optional field only when it is
     * non-empty. Example: registerWithThirdParty("c", "13800000000", "1234", "18", id) sends
     * alias, verifyCode, age, channelId, channelKeyword, accountType 11 and thirdPartyCode "c",
     * but no referee, because the callers shown pass a null referral.
     */
    private fun registerAccount(
        phoneNum: String,
        verifyCode: String,
        age: String,
        referral: String?,
        accountType: Int,
        thirdPartyCode: String?,
        behaviorId: String?
    ): LiveData<NetResult<Boolean>> {
        var encodePhone = RsaEncryptor.encrypt(phoneNum)
        val params: MutableMap<String, Any> = HashMap()
        if (!TextUtils.isEmpty(phoneNum)) {
            // A non-empty phone whose encryption returns null is still sent, as an empty alias.
            params["alias"] = if (encodePhone == null) "" else encodePhone
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            params["verifyCode"] = verifyCode
        }
        if (!TextUtils.isEmpty(age)) {
            params["age"] = age
        }
        params["channelId"] = AccountConfig.channelId
        params["channelKeyword"] = AccountConfig.channelName
        if (!TextUtils.isEmpty(referral)) {
            params["referee"] = referral ?: ""
        }
        if (accountType != 0) {
            params["accountType"] = accountType
        }
        if (!TextUtils.isEmpty(thirdPartyCode)) {
            // The !! cannot fail here, because TextUtils.isEmpty treats null as empty and the
            // branch only runs for a non-empty value.
            params["thirdPartyCode"] = thirdPartyCode!!
        }
        val observable = publicService.appAccountSignUp(params, AccountConfig.appId, behaviorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(LoginResultMapper())
        val url = buildUrl("account/register/appAccountSignUp")
        return NetLiveData(
            observable,
            url,
            null,
            behaviorId,
            getLastFourDigits(phoneNum)
        )
    }

    /**
     * The referral parameter carries the caller's channelId and is written under "channelId". Null
     * verifyCode or referral values are dropped by put, and accountType 0 is left out.
     */
    private fun loginByVerifyCodeAccount(
        phoneNum: String,
        verifyCode: String?,
        accountType: Int,
        referral: String?,
        thirdPartyCode: String?,
        behaviorId: String?
    ): LiveData<NetResult<Boolean>> {
        val encodePhone = RsaEncryptor.encrypt(phoneNum)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("alias", encodePhone)
            jsonObject.put("verifyCode", verifyCode)
            jsonObject.put("channelId", referral)
            if (accountType != 0) {
                jsonObject.put("accountType", accountType)
            }
            if (!TextUtils.isEmpty(thirdPartyCode)) {
                jsonObject.put("thirdPartyCode", thirdPartyCode)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val requestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString())
        // ErrorIgnoringConsumer is attached with doOnError, which only observes the error; the
        // error still reaches NetLiveData.
        val observable =
            publicService.appAccountLoginByVerifyCode(requestBody, AccountConfig.appId, behaviorId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(LoginResultMapper())
                .doOnError(ErrorIgnoringConsumer)
        val url = buildUrl("account/login/appAccountLoginByVerifyCode")
        return NetLiveData(
            observable,
            url,
            null,
            behaviorId,
            getLastFourDigits(phoneNum)
        )
    }

    /**
     * The URL is the login-or-register one for both SMS types; only the report tag depends on
     * smsType: type 1 gives the SMS verify type, and any other value gives the voice verify type.
     */
    private fun sendSmsCode(phoneNum: String, smsType: Int, behaviorId: String?): LiveData<NetResult<Boolean>> {
        val observable = publicService.getSmsCode(phoneNum, smsType, AccountConfig.appId, behaviorId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(SmsCodeMapper)
        val url = buildUrl("account/verifycode/appLoginOrRegister/sms")
        val reportTag = if (smsType == SMS_TYPE_LOGIN_OR_REGISTER) LoginEventReporter.getSmsVerifyType() else LoginEventReporter.getVoiceVerifyType()
        return NetLiveData(
            observable,
            url,
            reportTag,
            behaviorId,
            getLastFourDigits(phoneNum)
        )
    }

    /**
     * Returns at most the last four characters. Example: "13812345678" gives "5678", "123" is
     * returned whole, and null stays null.
     */
    private fun getLastFourDigits(phoneNum: String?): String? {
        if (phoneNum == null) return null
        val length = phoneNum.length
        if (length < 4) return phoneNum
        return phoneNum.substring(length - 4, length)
    }

    companion object {
        /**
         * Values sent as the SMS type to getSmsCode; sendSmsCode also compares against the first
         * one to choose the report tag.
         */
        private const val SMS_TYPE_LOGIN_OR_REGISTER = 1
        private const val SMS_TYPE_FORGET_PASSWORD = 2
        fun create(context: Context): AccountRepository {
            return AccountRepository(context)
        }
    }

    /**
     * Plain concatenation with no separator added, so a path must not start with a slash. Example:
     * the online public base plus "account/login/oneLogin" ends in
     * "union-account/account/login/oneLogin".
     */
    private fun buildUrl(path: String, disableRegister: Boolean = false): String {
        return (if (disableRegister) accountBaseUrl else publicBaseUrl) + path
    }

    /**
     * Turns a login response into a result; a successful response whose login result
     * is rejected becomes an error.
     */
    private class LoginResultMapper : Function<BaseModel<LoginResult?>, Observable<BaseModel<Boolean>>> {
        /**
         * Runs after observeOn, so the mapping and the handleLoginResult call it makes happen on
         * the main thread.
         */
        override fun apply(loginResultModel: BaseModel<LoginResult?>): Observable<BaseModel<Boolean>> {
            return mapLoginResult(loginResultModel)
        }

        /**
         * A response that is OK but fails AccountManager.handleLoginResult becomes an error. Any
         * other response, including one that is not OK or a null model, becomes a model carrying
         * the code and desc with data true only when the response is OK. The check itself runs handleLoginResult, so it
         * happens on the main thread after observeOn.
         */
        fun mapLoginResult(loginResultModel: BaseModel<LoginResult?>?): Observable<BaseModel<Boolean>> {
            if (loginResultModel != null && loginResultModel.isOK() && !isValidLoginResult(loginResultModel.data)) {
                return Observable.error(
                    IllegalArgumentException("用户信息错误")
                )
            }
            // The safe call with == true turns both a non-OK response and a null model into data
            // false, so the result is emitted as a value, not as an error.
            return Observable.just(
                BaseModel(
                    loginResultModel?.code,
                    loginResultModel?.desc,
                    loginResultModel?.isOK() == true
                )
            )
        }

        private fun isValidLoginResult(loginResult: LoginResult?): Boolean {
            return AccountManager.handleLoginResult(loginResult)
        }

    }

    private object ThirdPartyErrorConsumer : Consumer<Throwable> {
        fun handleError(throwable: Throwable) {
        }

        override fun accept(throwable: Throwable) {
            handleError(throwable)
        }
    }

    private object ErrorIgnoringConsumer : Consumer<Throwable> {
        fun handleError(throwable: Throwable) {
        }

        override fun accept(throwable: Throwable) {
            handleError(throwable)
        }
    }

    /**
     * Copies code and desc and sets data to isOK(). The response string is discarded, and data can
     * only be null when toSmsResult is called directly with a null model.
     */
    private object SmsCodeMapper : Function<BaseModel<String?>, Observable<BaseModel<Boolean>>> {
        override fun apply(stringBaseModel: BaseModel<String?>): Observable<BaseModel<Boolean>> {
            return toSmsResult(stringBaseModel)
        }

        fun toSmsResult(stringBaseModel: BaseModel<String?>?): Observable<BaseModel<Boolean>> {
            return Observable.just(
                BaseModel(
                    stringBaseModel?.code,
                    stringBaseModel?.desc,
                    stringBaseModel?.isOK()
                )
            )
        }
    }

    /**
     * Has the same mapping as SmsCodeMapper and is used for the login-or-register SMS request.
     */
    private object LoginSmsMapper : Function<BaseModel<String?>, Observable<BaseModel<Boolean>>> {
        override fun apply(stringBaseModel: BaseModel<String?>): Observable<BaseModel<Boolean>> {
            return toSmsResult(stringBaseModel)
        }

        fun toSmsResult(stringBaseModel: BaseModel<String?>?): Observable<BaseModel<Boolean>> {
            return Observable.just(
                BaseModel(
                    stringBaseModel?.code,
                    stringBaseModel?.desc,
                    stringBaseModel?.isOK()
                )
            )
        }
    }

    /**
     * Has the same mapping as SmsCodeMapper and is used for the forget-password SMS request.
     */
    private object ForgetPasswordSmsMapper : Function<BaseModel<String?>, Observable<BaseModel<Boolean>>> {
        override fun apply(stringBaseModel: BaseModel<String?>): Observable<BaseModel<Boolean>> {
            return toSmsResult(stringBaseModel)
        }

        fun toSmsResult(stringBaseModel: BaseModel<String?>?): Observable<BaseModel<Boolean>> {
            return Observable.just(
                BaseModel(
                    stringBaseModel?.code,
                    stringBaseModel?.desc,
                    stringBaseModel?.isOK()
                )
            )
        }
    }
}
