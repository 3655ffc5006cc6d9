/*
 * Account record that the cache persists as JSON; besides id and token it carries cookies,
 * children, the selected child id and free-form extras.
 */
package cn.com.cyvonex.engine.suits.vklogincore.data

import androidx.annotation.Keep

import com.google.gson.annotations.JsonAdapter

/**
 * 保存用户信息
 */
@Keep
data class AccountInfo(
        //用户id
    val id: String?,
     //认证令牌
    val token: String,
) {
    var cookies: List<CookieInfo>? = null
    var babys: MutableList<BabyInfo>? = null

    var currentBabyId: String = ""

    @JsonAdapter(Deserializer::class)
    var extras: Any? = null

    var function: String? = ""

    /**
     * extras and function are left out of this text.
     */
    override fun toString(): String {
        return "AccountInfo(id='$id', token='$token', cookies=$cookies, babys=$babys, currentBabyId='$currentBabyId')"
    }

}
