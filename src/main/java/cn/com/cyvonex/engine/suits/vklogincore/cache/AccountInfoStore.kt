/*
 * Keeps the current account in memory in front of a SharedPreferences-backed store. The first read
 * fills the memory copy from the backing cache, and writes go to both. The backing store saves the
 * account as Gson JSON encoded in Base64, and turns any empty, malformed or undecodable entry into
 * null.
 */
package cn.com.cyvonex.engine.suits.vklogincore.cache

import android.content.Context
import android.text.TextUtils
import android.util.Base64

import cn.com.cyvonex.engine.suits.vklogincore.data.AccountInfo

import com.google.gson.Gson

internal class AccountInfoStore(context: Context) : AccountInfoCache {
    private var memoryCache: AccountInfo? = null
    private var diskCache: AccountInfoCache = SharedPrefsAccountInfoCache(context)

    override var accountInfo: AccountInfo?
        get() {
            // A null memory copy is not remembered as a result, so while nothing is stored, every
            // read goes back to the backing cache.
            if (memoryCache == null) {
                memoryCache = this.diskCache.accountInfo
            }
            return memoryCache
        }
        set(value) {
            memoryCache = value
            this.diskCache.accountInfo = value
        }

    /**
     * Clearing memory makes the next read come from the new backend instead of the account cached
     * from the old one.
     */
    internal fun setDiskCache(diskCache: AccountInfoCache) {
        this.diskCache = diskCache
        memoryCache = null
    }

    class SharedPrefsAccountInfoCache(var context: Context) : AccountInfoCache {
        private val prefsName = "account_info"

        override var accountInfo: AccountInfo?
            get() {
                val sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                val accountInfoJson = sharedPreferences.getString("parent_info", "")
                return readJson(Gson(), AccountInfo::class.java, accountInfoJson)
            }
            set(value) {
                val editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                val accountInfoJson = Gson().toJson(value)
                // Setting null writes Gson's text null, which reads back as null.
                editor.putString("parent_info", encodeBase64(accountInfoJson)).apply()
            }

        private fun encodeBase64(value: String): String {
            if (TextUtils.isEmpty(value)) {
                return ""
            }
            return try {
                val decode = value.toByteArray(charset("UTF-8"))
                Base64.encodeToString(decode, Base64.DEFAULT)
            } catch (e: Exception) {
                ""
            }
        }

        fun <T> readJson(gson: Gson, clazz: Class<T>?, value: String?): T? {
            val decodeBase64 = decodeBase64(value)
            // Covers both an absent key, which is read as an empty string, and Base64 that failed
            // to decode.
            if (TextUtils.isEmpty(decodeBase64)) {
                return null
            }
            return try {
                gson.fromJson(decodeBase64, clazz)
            } catch (e: Exception) {
                null
            }

        }

        private fun decodeBase64(value: String?): String? {
            if (TextUtils.isEmpty(value)) {
                return null
            }
            return try {
                // Base64.decode throws on malformed input, so bad stored data yields null here.
                val decode = Base64.decode(value, Base64.DEFAULT)
                String(decode, charset("UTF-8"))
            } catch (e: Exception) {
                null
            }

        }
    }
}
