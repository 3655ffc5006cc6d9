package cn.com.cyvonex.engine.suits.vklogincore.net

/**
 * 网络请求结果
 */
data class NetResult<T>(
    val isSuccess: Boolean,
    var code: Int = -102,
    var msg: String? = null,
    var data: T? = null
)
