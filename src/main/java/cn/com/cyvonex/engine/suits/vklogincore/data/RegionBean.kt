package cn.com.cyvonex.engine.suits.vklogincore.data

import androidx.annotation.Keep

/**
 * 电话区号
 */
@Keep
data class RegionBean(
           //区号ID
    val id: String?,
        //国家名称
        val country: String?,
        //中文名
        val countryCnName: String?,
        //国家代码，JP等
        val enCode: String?,
        //国家区号 86等
        val countryCode: String?,
        //权重
    val weight: String?
)
