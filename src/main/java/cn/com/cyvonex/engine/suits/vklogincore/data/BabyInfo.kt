/*
 * Child record with a required id; all other fields are optional and set after construction, and
 * the records are kept in the account's babys list.
 */
package cn.com.cyvonex.engine.suits.vklogincore.data

import androidx.annotation.Keep

/**
 * 小孩信息
 */
@Keep
data class BabyInfo(
        //学生ID
        val id: String
) {
    //阶段
    var lifeCycle: String? = null
    //头像
    var avatar: String? = null
    //英文名
    var englishName: String? = null
    //cookie
    var cookies: List<CookieInfo>? = null
    var courseTypeName: String? = null
    var courseTypeImg: String? = null
    //中文名
    var chineseName: String? = null
    //性别
    var gender: String? = null

    /**
     * Lists every property, so new fields need adding here too.
     */
    override fun toString(): String {
        return "BabyInfo(id='$id', lifeCycle=$lifeCycle, avatar=$avatar, englishName=$englishName, cookies=$cookies, courseTypeName=$courseTypeName, " +
                "courseTypeImg=$courseTypeImg, chineseName=$chineseName, gender=$gender)"
    }
}
