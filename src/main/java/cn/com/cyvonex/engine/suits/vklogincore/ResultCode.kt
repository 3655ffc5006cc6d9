/*
 * Integer result codes for login calls. -100 to -103 cover argument, connection, unknown and
 * server errors, 0 is success, and positive six-digit codes cover account, registration,
 * phone-number and verification-code outcomes.
 */
package cn.com.cyvonex.engine.suits.vklogincore

object ResultCode {
    const val CONNECTIONERROR:Int = -101
    const val ILLEGAL_ARGUMENT:Int = -100
    const val RESULT_ACCOUNT_ERROR:Int = 130005
    const val RESULT_LOGIN_NOT_REGIST:Int = 110111
    const val FORGET_PASSWORD_NOT_REGIST:Int = 130003
    const val RESULT_ACCOUNT_UNBIND:Int = 130000
    const val RESULT_LOGIN_INVALID_PHONENUMBER:Int = 100100
    const val RESULT_QUERY_ERROR:Int = 100001
    const val JIYAN_CLOSE:Int = 413333
    const val SERVER_ERROR:Int = -103
    const val SUCCESS:Int = 0
    const val UNKNOWN:Int = -102
    const val VERIFY_CODE_ERROR:Int = 110333
    const val VERIFY_CODE_SEC_REPEAT:Int = 110555
    const val VERIFY_CODE_SEND_ERROR:Int = 120002
    const val VERIFY_CODE_TYPE_ERROR:Int = 120001
}
