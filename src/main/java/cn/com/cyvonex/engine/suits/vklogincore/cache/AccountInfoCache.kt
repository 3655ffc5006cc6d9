/*
 * Contract for one nullable account record that can be read and replaced.
 */
package cn.com.cyvonex.engine.suits.vklogincore.cache

import cn.com.cyvonex.engine.suits.vklogincore.data.AccountInfo

/**
 * 数据缓存接口
 *
 */
interface AccountInfoCache {
    var accountInfo: AccountInfo?
}
