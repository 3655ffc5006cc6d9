/*
 * Runs a payment through the IOpenApi SDK and reports the response to a PaymentActivity. The
 * constructor binds the API to the application context and keeps the context as paymentActivity
 * when it is one. pay() builds a PayApi from the credential fields and executes it only when
 * checkParams() passes. The SDK's answer returns through handleIntent() into onOpenResponse(). An
 * activity that setActivity() records as pending gets a plain finish there instead of the result.
 */
package com.pingplusplus.android

import android.content.Context
import android.content.Intent
import com.tencent.mobileqq.openpay.api.IOpenApi
import com.tencent.mobileqq.openpay.api.IOpenApiListener
import com.tencent.mobileqq.openpay.api.OpenApiFactory
import com.tencent.mobileqq.openpay.data.base.BaseResponse
import com.tencent.mobileqq.openpay.data.pay.PayApi
import com.tencent.mobileqq.openpay.data.pay.PayResponse
import java.util.Locale
import org.json.JSONObject

/**
 * QQ Wallet Pay
 * 执行 QQ 钱包（内置 QQ 支付 SDK）支付操作
 */
class QqPayHandler : PayChannel2, IOpenApiListener {
    private var appId: String
    private val openApi: IOpenApi
    private var paymentActivity: PaymentActivity? = null
    /**
     * Set only when setActivity() receives an activity other than paymentActivity, and cleared
     * once onOpenResponse() has finished it.
     */
    private var pendingActivity: PaymentActivity? = null

    constructor(context: Context, appId: String) {
        this.appId = appId
        this.openApi = OpenApiFactory.getInstance(context.applicationContext, appId)

        if (context is PaymentActivity) {
            paymentActivity = context
        }
    }

    private fun generateSerialNumber(): String {
        // Millisecond time followed by a four-digit random value, e.g. 123456 and 4821 give
        // "1234564821"; Locale.ENGLISH keeps the digits ASCII.
        return String.format(
            Locale.ENGLISH,
            "%d%d",
            System.currentTimeMillis(),
            HttpClient.randomInt(1000, 9999)
        )
    }

    override fun handleIntent(intent: Intent?) {
        openApi.handleIntent(intent, this)
    }

    override fun setActivity(payActivity: PaymentActivity) {
        if (payActivity != paymentActivity) {
            PingppLog.e("payActivity not equals paymentActivity")
            pendingActivity = payActivity
        }
    }

    override fun pay(credentialData: JSONObject) {
        val api = PayApi().apply {
            serialNumber = generateSerialNumber()
            // A scheme set on PingppObject wins; otherwise it is "qwallet" plus the app id, e.g.
            // "qwallet1234".
            callbackScheme = PingppObject.getInstance().qpayScheme ?: "qwallet${this@QqPayHandler.appId}"
            pubAcc = ""
            pubAccHint = ""
            timeStamp = System.currentTimeMillis() / 1000
            sigType = "HMAC-SHA1"
            bargainorId = credentialData.optString("bargainor_id")
            // Qualified with this@QqPayHandler because, inside apply, the bare name appId resolves
            // to the PayApi's own property.
            this.appId = this@QqPayHandler.appId
            nonce = credentialData.optString("nonce")
            sig = credentialData.optString("sign")
            tokenId = credentialData.optString("token_id")
        }

        if (api.checkParams()) {
            openApi.execApi(api)
        }
    }

    override fun isInstalled(): Boolean {
        return openApi.isMobileQQInstalled
    }

    override fun isSupported(): Boolean {
        return openApi.isMobileQQSupportApi("pay")
    }

    override fun onOpenResponse(response: BaseResponse) {
        var isSuccess = false
        var msg = ""
        var code = 0
        val payLog = if (response is PayResponse) {
            isSuccess = response.isSuccess
            msg = response.retMsg
            code = response.retCode

            var log = " apiName:" + response.apiName +
                    " serialnumber:" + response.serialNumber +
                    " isSucess:" + response.isSuccess +
                    " retCode:" + response.retCode +
                    " retMsg:" + response.retMsg

            if (response.isSuccess && !response.isPayByWeChat) {
                log += " transactionId:" + response.transactionId +
                        " payTime:" + response.payTime +
                        " callbackUrl:" + response.callbackUrl +
                        " totalFee:" + response.totalFee +
                        " spData:" + response.spData
            }
            log
        } else {
            "response is not PayResponse."
        }

        PingppLog.d(payLog)
        // Requires the handler to have been constructed with a PaymentActivity; otherwise
        // paymentActivity is null and the !! throws.
        paymentActivity!!.payState = 0
        PingppObject.getInstance().qpayErrCode = code
        val pendingActivity = this.pendingActivity
        // A pending activity only gets a plain finish() without the result, while paymentActivity
        // receives isSuccess, the message and the code.
        if (pendingActivity != null) {
            pendingActivity.finish()
            this.pendingActivity = null
        } else {
            paymentActivity!!.finish(isSuccess, msg, code)
        }
    }
}
