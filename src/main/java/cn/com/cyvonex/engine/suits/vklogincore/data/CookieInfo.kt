package cn.com.cyvonex.engine.suits.vklogincore.data

import androidx.annotation.Keep

/**
 * Cookie data
 */
@Keep
data class CookieInfo(
    val url: String,
    //cookie数据
    val cookie: String
)
