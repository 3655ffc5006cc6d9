/*
 * Maps a PaymaxCallback result code onto a charge status and reports it with the numeric code and
 * the result's text. Codes 4001 to 4003, 4005, 4202 and 4301 are fail and 4004 is cancel. 2000 and
 * every unlisted code stay unknown. A null result finishes as unknown with a fixed message
 * instead.
 */
package com.pingplusplus.android

import com.swwx.paymax.PayResult
import com.swwx.paymax.PaymaxCallback

/**
 * Paymax 支付回调结果处理
 */
internal class PaymaxResultCallback(private var activity: PaymentActivity) : PaymaxCallback {

    override fun onPayFinished(result: PayResult?) {
        if (result == null) {
            notifyResult("unknown", result)
            return
        }

        PingppLog.d(result.toString())

        var chargeType = "unknown"
        when (result.code) {
            4001, 4002, 4003, 4005 -> chargeType = "fail"
            4004 -> chargeType = "cancel"
            4202, 4301 -> chargeType = "fail"
            2000 -> chargeType = "unknown"
        }

        notifyResult(chargeType, result)
    }

    private fun notifyResult(chargeType: String, result: PayResult?) {
        if (result != null) {
            activity.finish(chargeType, result.code.toString(), result.toString())
        } else {
            val failMsg = "result from lakala is null"
            activity.finish(chargeType, failMsg)
        }
    }

}
