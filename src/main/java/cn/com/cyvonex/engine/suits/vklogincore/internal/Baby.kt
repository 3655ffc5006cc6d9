/*
 * Pairs one child's profile with its lifecycle string and its own cookie list.
 */
package cn.com.cyvonex.engine.suits.vklogincore.internal

import androidx.annotation.Keep

@Keep
data class Baby(
    val baby: BabyX?,
    val lifeCycle: String?,
    val setCookies: List<Setcookie>?
)
