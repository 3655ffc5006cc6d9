/*
 * Profile of one child; every field is a nullable string, so a missing value stays null.
 */
package cn.com.cyvonex.engine.suits.vklogincore.internal

import androidx.annotation.Keep

@Keep
data class BabyX(
    val avatar: String?,
    val avatarUrl: String?,
    val courseTypeName: String?,
    val englishName: String?,
    val id: String?,
    val lifeCycle: String?,
    val courseTypeImg: String?,
    val chineseName: String?,
    val gender: String?
)
