/*
 * Turns the MocamOpenPayListener result code into a PaymentActivity finish call. 0 finishes as
 * success with no detail, and -1 finishes as cancel with user_cancelled. -2 and -3 finish as fail
 * with a not-installed or needs-upgrade reason, and any other code finishes as unknown with an
 * empty reason. Only these last three cases also pass the data string.
 */
package com.pingplusplus.android

import com.cmcc.wallet.openpay.MocamOpenPayListener

class MocamPayCallback(paymentActivity: PaymentActivity) : MocamOpenPayListener {
    private val activity: PaymentActivity = paymentActivity

    override fun onMocamPayResponse(errCode: Int, message: String, data: String) {
        val status: String
        val failMsg: String
        when (errCode) {
            0 -> {
                // 付款成功
                status = "success"
                activity.finish(status)
                return
            }
            -1 -> {
                // 取消
                status = "cancel"
                failMsg = "user_cancelled"
                activity.finish(status, failMsg)
                return
            }
            -2 -> {
                status = "fail"
                failMsg = "cmpay_app_not_installed"
            }
            -3 -> {
                status = "fail"
                failMsg = "cmpay_app_need_upgrade"
            }
            else -> {
                status = "unknown"
                failMsg = ""
            }
        }
        activity.finish(status, failMsg, data)
    }
}
