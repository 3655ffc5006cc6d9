/*
 * Checks each response's status after the rest of the chain has run; a 410 becomes an exception in
 * place of the response.
 */
package cn.com.cyvonex.engine.suits.vklogincore.gt3

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stops a request that the account service answers with HTTP 410 (the Geetest check is
 * required), so the observer reports it as the captcha result code.
 */
class CaptchaCheckInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() == 410) {
            // The response is closed first because no caller ever receives it to close it.
            response.close()
            throw CaptchaCheckException(response.code())
        }
        return response
    }
}
