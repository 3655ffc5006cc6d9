package cn.com.cyvonex.engine.suits.vklogincore.internal

import androidx.annotation.Keep
import com.google.gson.f

@Keep
data class LoginResult(
    val setcookie: List<Setcookie>?,
    val studentList: StudentList?,
    val token: String?,
    val extra: f?,
    val function: String?
)
