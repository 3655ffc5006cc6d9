/*
 * Builds login analytics events, sends them to the APM engine and writes each one to the debug
 * log. reportBusiness and reportBusinessError put the same six keys into a JSONObject. They differ
 * only in the EventType they send: business or business_err. Every event is filed under the
 * loginType string. The getters expose the sms and voice verify-type labels.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import android.util.Log
import com.cyvonex.apm.ApmEngine
import com.cyvonex.apm.eventenum.EventType
import org.json.JSONObject

object LoginEventReporter {

    /**
     * Category passed as the second argument to every ApmEngine report, so events from both
     * methods are grouped under it.
     */
    private var loginType = "unionLogin"

    private var smsVerifyType = "sms"

    private var voiceVerifyType = "voice"

    fun getSmsVerifyType(): String {
        return smsVerifyType
    }

    fun getVoiceVerifyType(): String {
        return voiceVerifyType
    }


    /**
     * 业务事件上报
     * @param url 调用的登录接口
     * @param verifyType 验证码类型
     * @param resultCode 接口返回的业务码
     * @param error 接口返回的错误描述
     * @param countryCode 用户选择的区号
     * @param alias 别名
     */
    fun reportBusiness(url: String,
                       verifyType: String?,
                       resultCode: Int,
                       error: String? = "",
                       countryCode: String?,
                       alias: String?) {
        // putOpt skips a key whose value is null, so a null verifyType, error, countryCode or
        // alias leaves that key out instead of writing JSON null. resultCode is always present,
        // and the default empty error is still written.
        val jsonObject = JSONObject()
        jsonObject.putOpt("loginUrl", url)
        jsonObject.putOpt("verifyType", verifyType)
        jsonObject.putOpt("resultCode", resultCode)
        jsonObject.putOpt("error", error)
        jsonObject.putOpt("countryCode", countryCode)
        jsonObject.putOpt("alias", alias)
        val event = EventType.business
        ApmEngine.getInstance().report(event, loginType, jsonObject)
        Log.d("vklogin", "business: event=$event, type=$loginType, content=$jsonObject")
    }

    /**
     * 业务错误事件上报
     * @param url 调用的登录接口
     * @param verifyType 验证码类型
     * @param resultCode 接口返回的业务码
     * @param error 接口返回的错误描述
     * @param countryCode 用户选择的区号
     * @param alias 别名
     */
    fun reportBusinessError(url: String,
                            verifyType: String?,
                            resultCode: Int,
                            error: String?,
                            countryCode: String?,
                            alias: String?) {
        val jsonObject = JSONObject()
        jsonObject.putOpt("loginUrl", url)
        jsonObject.putOpt("verifyType", verifyType)
        jsonObject.putOpt("resultCode", resultCode)
        jsonObject.putOpt("error", error)
        jsonObject.putOpt("countryCode", countryCode)
        jsonObject.putOpt("alias", alias)
        // The payload is the same as in reportBusiness; only this event type marks the report as
        // an error.
        val event = EventType.business_err
        ApmEngine.getInstance().report(event, loginType, jsonObject)
        Log.d("vklogin", "businessError: event=$event, type=$loginType, content=$jsonObject")
    }

}
