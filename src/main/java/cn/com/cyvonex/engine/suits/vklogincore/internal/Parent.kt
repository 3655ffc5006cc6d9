/*
 * Parent record that carries only a nullable id.
 */
package cn.com.cyvonex.engine.suits.vklogincore.internal

import androidx.annotation.Keep

@Keep
data class Parent(
    val id: String?,
)
