package cn.com.cyvonex.engine.suits.vklogincore.gt3

/**
 * Raised when the account service asks for the Geetest check before it answers the request.
 */
class CaptchaCheckException(val code: Int) : RuntimeException("captcha check required: $code")
