/*
 * Checks a payment credential, passes it to the CMBApi SDK and maps the SDK's reply back onto the
 * PaymentActivity. pay() finishes the activity with invalid_credential at the first check that
 * fails. Otherwise it creates the CMBApi, keeps it in a field and sends the request.
 * handleIntent() returns false until pay() has created that API; after that it routes the
 * returning intent to onResp() through this handler.
 */
package com.pingplusplus.android

import android.content.Intent
import cmbapi.CMBApi
import cmbapi.CMBApiFactory
import cmbapi.CMBEventHandler
import cmbapi.CMBRequest
import cmbapi.CMBResponse
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class CmbPayHandler(payActivity: PaymentActivity) : CMBEventHandler, PayChannelHandler {
    private var activity: PaymentActivity = payActivity
    /**
     * Null until pay() passes every check, which is what lets handleIntent() ignore intents that
     * arrive before a request was sent.
     */
    private var cmbApi: CMBApi? = null

    override fun pay(credentialData: JSONObject) {
        val channelVersion = credentialData.optString("channelVersion") ?: run {
            activity.finish("fail", "invalid_credential", "字段 channelVersion 不存在")
            return
        }
        // Only the exact string "2.0" passes; "2" or "2.0.0" fail.
        if (channelVersion != "2.0") {
            activity.finish("fail", "invalid_credential", "仅支持招行 2.0 版本")
            return
        }
        val jsonRequestData = credentialData.getString("jsonRequestData")
        val reqJsonRequestData: JSONObject
        try {
            reqJsonRequestData = JSONObject(jsonRequestData)
        } catch (e: JSONException) {
            activity.finish("fail", "invalid_credential", "jsonRequestData 不是 JSON 字符串")
            return
        }
        if (!reqJsonRequestData.has("reqData") || reqJsonRequestData.get("reqData") !is JSONObject) {
            activity.finish("fail", "invalid_credential", "jsonRequestData[reqData] 不存在或不是 key-value 键值对")
            return
        }
        val reqData = reqJsonRequestData.getJSONObject("reqData")
        if (!reqData.has("branchNo") || !reqData.has("merchantNo")){
            activity.finish("fail", "invalid_credential", "jsonRequestData[reqData] 不包含 branchNo 或 merchantNo 字段")
            return
        }
        // The two values are joined with no separator, e.g. branchNo "0755" and merchantNo
        // "000123" give the key "0755000123".
        val appKey = reqData.getString("branchNo") + reqData.getString("merchantNo")

        cmbApi = CMBApiFactory.createCMBAPI(activity, appKey)

        // The raw string, not the parsed object, is URL-encoded so that it fits as one form value
        // inside requestData.
        val encodeJsonRequestData = URLEncoder.encode(jsonRequestData, "utf-8")
        val request = CMBRequest()
        request.requestData = "charset=utf-8&jsonRequestData=$encodeJsonRequestData"
        PingppLog.d("Pingpp.cmbPayMethod: ${Pingpp.cmbPayMethod}; .method: ${Pingpp.cmbPayMethod.method}")
        // method is tested as a bit mask with one bit per mode, so a value holding both the
        // APP_ONLY and H5_ONLY bits sets both the app jump URL and the H5 URL.
        if (Pingpp.cmbPayMethod.method and Pingpp.CmbPayMethod.APP_ONLY.method == Pingpp.CmbPayMethod.APP_ONLY.method) {
            val dataString = 
                    "cmbmobilebank://CMBLS/FunctionJump" + 
                    "?action=gofuncid" + 
                    "&funcid=200013" + 
                    "&serverid=CMBEUserPay" + 
                    "&requesttype=post" + 
                    "&cmb_app_trans_parms_start=here"
        	request.CMBJumpAppUrl = dataString
        }
        if (Pingpp.cmbPayMethod.method and Pingpp.CmbPayMethod.H5_ONLY.method == Pingpp.CmbPayMethod.H5_ONLY.method) {
            // Production unless cmbEnvTest is set; in test mode a caller-supplied cmbEnvTestUrl
            // wins over the built-in test URL.
            request.CMBH5Url = if (!Pingpp.cmbEnvTest) {
                // 生产环境
                "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK"
            } else {
                if (Pingpp.cmbEnvTestUrl == null) { // 默认招行测试环境
                    "http://121.15.180.66:801/netpayment/BaseHttp.dll?H5PayJsonSDK"
                } else {
                    Pingpp.cmbEnvTestUrl // 外部传入
                }
            }
            request.isShowNavigationBar = true
        }
        request.method = "pay"
        // The return value of sendReq is only logged; the payment outcome arrives later through
        // handleIntent() and onResp().
        PingppLog.d("CMBApi.sendReq: ${cmbApi!!.sendReq(request)}")
    }

    override fun handleIntent(intent: Intent?): Boolean {
        intent ?: return false
        cmbApi ?: return false
        return cmbApi!!.handleIntent(intent, this)
    }

    override fun destroy() {
        CMBApiFactory.destroyCMBAPI()
    }

    /**
     * 0 is success, -1 and -2 fail with channel_returns_fail, 8 is a user cancel and any other
     * code is unknown. The code and message always go out as a JSON extra, e.g.
     * {"respCode":8,"respMsg":"..."}, even on success.
     */
    override fun onResp(resp: CMBResponse) {
        var chargeStatus: String
        var failCode = ""
        val extraMsgObj = JSONObject()
        extraMsgObj.put("respCode", resp.respCode)
        extraMsgObj.put("respMsg", resp.respMsg)
        val extraMsg = extraMsgObj.toString()

        when (resp.respCode) {
            0 -> {
                chargeStatus = "success"
            }
            -2 -> {
                chargeStatus = "fail"
                failCode = "channel_returns_fail"
            }
            -1 -> {
                chargeStatus = "fail"
                failCode = "channel_returns_fail"
            }
            8 -> {
                chargeStatus = "cancel"
                failCode = "user_cancelled"
            }
            else -> {
                chargeStatus = "unknown"
                failCode = "unknown"
            }
        }
        activity.finish(chargeStatus, failCode, extraMsg)
    }
}
