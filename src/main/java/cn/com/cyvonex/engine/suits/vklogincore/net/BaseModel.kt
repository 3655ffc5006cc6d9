/*
 * Wraps a server reply's code, description and payload; codes 0 and 200 mean success.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import androidx.annotation.Keep

@Keep
class BaseModel<T>(
        var code: Int?,
        var desc: String?,
        var data: T?
) {

    fun isOK() = when (code) {
        0 -> true
        200 -> true
        else -> false
    }

}
