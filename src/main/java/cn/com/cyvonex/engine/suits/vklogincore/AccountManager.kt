/*
 * Keeps the logged-in account in an AccountInfoStore and mirrors parts of it into lazily created
 * LiveData: login state, current baby id, current baby and extras. init must run first, because
 * the store is null before it, so reads return null and writes are dropped. Each LiveData is
 * seeded from the stored info when first requested. After that it changes only through switchBaby,
 * updateBaby, updateAccountInfo and logout, and only once it exists. handleLoginResult turns a
 * server LoginResult into an AccountInfo and commits it through updateAccountInfo. logout clears
 * the store and pushes null values and LOGOUT.
 */
package cn.com.cyvonex.engine.suits.vklogincore

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import cn.com.cyvonex.engine.suits.vklogincore.cache.AccountInfoCache
import cn.com.cyvonex.engine.suits.vklogincore.cache.AccountInfoStore
import cn.com.cyvonex.engine.suits.vklogincore.data.AccountInfo
import cn.com.cyvonex.engine.suits.vklogincore.data.BabyInfo
import cn.com.cyvonex.engine.suits.vklogincore.data.CookieInfo
import cn.com.cyvonex.engine.suits.vklogincore.internal.LoginResult
import cn.com.cyvonex.engine.suits.vklogincore.internal.Setcookie

object AccountManager {

    var context: Context? = null
    var extraDeserializer: ExtraDataDeserializer<Any?>? = null
    private var accountStore: AccountInfoStore? = null
    private var accountStateLiveData: PreValueIgnoredLiveData<AccountState>? = null
    private var babyIdLiveData: PreValueIgnoredLiveData<String?>? = null
    private var extrasLiveData: PreValueIgnoredLiveData<Any?>? = null
    private var babyInfoLiveData: PreValueIgnoredLiveData<BabyInfo?>? = null

    /**
     * Does nothing before init, since the store is still null.
     */
    fun setDiskCache(diskCache: AccountInfoCache) {
        accountStore?.setDiskCache(diskCache)
    }

    fun registerExtraDeserializer(deserializer: ExtraDataDeserializer<Any?>) {
        extraDeserializer = deserializer
    }

    @Deprecated("", replaceWith = ReplaceWith(expression = "AccountManager.init(context, isDebug)"))
    fun initLegacy(context: Context) {
        init(context, false)
    }

    fun init(context: Context, isDebugMode: Boolean) {
        // The application context is kept so the singleton does not hold on to a shorter-lived
        // context.
        this.context = context.applicationContext
        AccountConfig.init(context, isDebugMode)
        // Created after AccountConfig.init, and each init call replaces any earlier store.
        accountStore = AccountInfoStore(this.context!!)
    }

    fun getExtrasLiveData(): LiveData<Any?> {
        if (extrasLiveData == null) {
            extrasLiveData = object : PreValueIgnoredLiveData<Any?>() {}
            // Seeded once from the stored info; later values arrive only through updateAccountInfo
            // and logout.
            extrasLiveData?.setValue(getAccountInfo()?.extras)
        }
        return extrasLiveData!!
    }

    fun switchBaby(babyId: String) {
        var babyInfo: BabyInfo? = null
        // stops at the first baby with the given id
        val isValid = accountStore?.accountInfo?.babys?.any {
            babyInfo = it
            TextUtils.equals(it.id, babyId)
        } ?: false
        // Unknown ids and the id that is already current are ignored, so observers get no repeated
        // value.
        if (isValid && !TextUtils.equals(babyId, getAccountInfo()?.currentBabyId)) {
            accountStore?.accountInfo?.currentBabyId = babyId
            // Assigns the same object back so the store's setter runs with the changed id.
            accountStore?.accountInfo = accountStore?.accountInfo
            babyIdLiveData?.setValue(babyId)
            babyInfoLiveData?.setValue(babyInfo)
        }
    }

    /**
     * Replaces the baby with the same id in place, keeping list order. If no id matches, the list
     * is unchanged but the info is still written back.
     */
    fun updateBaby(babyInfo: BabyInfo) {
        val accountInfo = accountStore?.accountInfo
        var isCurrentBaby = false
        accountInfo?.let {
            val babys = it.babys
            if (babys != null) {
                var index = 0
                for (item in babys) {
                    if (TextUtils.equals(item.id, babyInfo.id)) {
                        // The loop breaks right after this change, so the list's iterator is never
                        // advanced after the list has been modified.
                        babys.removeAt(index)
                        babys.add(index, babyInfo)
                        // item.id equals babyInfo.id here, so this asks whether the updated baby
                        // is the current one; only then is the current-baby LiveData pushed.
                        isCurrentBaby = TextUtils.equals(item.id, accountInfo.currentBabyId)
                        break
                    }
                    index++
                }
            }
        }
        accountStore?.accountInfo = accountInfo
        if (isCurrentBaby) {
            babyInfoLiveData?.setValue(babyInfo)
        }
    }

    fun getCurrentBabyLiveData(): LiveData<BabyInfo?> {
        if (babyInfoLiveData == null) {
            babyInfoLiveData = object : PreValueIgnoredLiveData<BabyInfo?>() {}
            babyInfoLiveData?.setValue(getAccountInfo()?.babys?.find {
                TextUtils.equals(
                    it.id,
                    getAccountInfo()?.currentBabyId
                )
            })
        }
        return babyInfoLiveData!!
    }

    fun getToken(): String? {
        return getAccountInfo()?.token
    }

    fun getUserId(): String? {
        return getAccountInfo()?.id
    }

    fun isLoggedIn(): Boolean {
        // The elvis operator binds tighter than ==, so this reads as (value ?: LOGOUT) == LOGIN.
        // Calling it also creates the state LiveData if it does not exist yet.
        return getAccountStateLiveData().value ?: AccountState.LOGOUT == AccountState.LOGIN
    }

    fun getAccountInfo(): AccountInfo? {
        return accountStore?.accountInfo
    }

    fun getAccountStateLiveData(): LiveData<AccountState> {
        if (accountStateLiveData == null) {
            accountStateLiveData = object : PreValueIgnoredLiveData<AccountState>() {}
            // A null or empty stored token gives LOGOUT; any other token gives LOGIN.
            accountStateLiveData?.setValue(
                if (TextUtils.isEmpty(
                        getAccountInfo()?.token
                    )
                ) AccountState.LOGOUT else AccountState.LOGIN
            )
        }
        return accountStateLiveData!!
    }

    fun getBabyIdLiveData(): LiveData<String?> {
        if (babyIdLiveData == null) {
            babyIdLiveData = object : PreValueIgnoredLiveData<String?>() {}
            babyIdLiveData?.setValue(getAccountInfo()?.currentBabyId)
        }
        return babyIdLiveData!!
    }

    /**
     * The state is always set to LOGIN, whatever the token holds, and only after the store and the
     * other values have been updated.
     */
    fun updateAccountInfo(accountInfo: AccountInfo) {
        accountStore?.accountInfo = accountInfo
        babyIdLiveData?.setValue(accountInfo.currentBabyId)
        extrasLiveData?.setValue(accountInfo.extras)
        babyInfoLiveData?.setValue(accountInfo.babys?.find { TextUtils.equals(it.id, accountInfo.currentBabyId) })
        accountStateLiveData?.setValue(AccountState.LOGIN)
    }

    fun logout() {
        accountStore?.accountInfo = null
        babyIdLiveData?.setValue(null)
        extrasLiveData?.setValue(null)
        babyInfoLiveData?.setValue(null)
        accountStateLiveData?.setValue(AccountState.LOGOUT)
    }

    /**
     * Returns false for a null result or for any exception, including a null token hitting !!
     * below. Nothing is stored unless the code reaches updateAccountInfo.
     */
    fun handleLoginResult(result: LoginResult?): Boolean {
        result ?: return false
        try {
            // The user id comes from the parent of studentList and may be null; the token must not
            // be null.
            val info = AccountInfo(result.studentList?.parent?.id, result.token!!)
            info.cookies = convertCookies(result.setcookie)

            // create baby
            val babys: MutableList<BabyInfo>? = result.studentList?.babys?.let {
                // Babies with a null or empty id are dropped. For example, ids "a", "" and null
                // give a one-element list holding "a", which then becomes current. The !! on the
                // id cannot fail after the isEmpty check.
                it.mapNotNull { item ->
                    if (TextUtils.isEmpty(item?.baby?.id)) {
                        null
                    } else {
                        BabyInfo(item?.baby?.id!!).apply {
                            lifeCycle = item.lifeCycle
                            avatar = item.baby.avatarUrl
                            englishName = item.baby.englishName
                            courseTypeName = item.baby.courseTypeName
                            courseTypeImg = item.baby.courseTypeImg
                            chineseName = item.baby.chineseName
                            gender = item.baby.gender
                            cookies = convertCookies(item.setCookies)
                        }
                    }
                }.toMutableList()
            }
            info.babys = babys
            // The first kept baby becomes current; with no kept baby the current id is empty.
            info.currentBabyId = babys?.firstOrNull()?.id ?: ""

            // init extra
            info.extras = if (extraDeserializer == null) {
                // Without a registered deserializer, the raw extra object is kept. With one, the
                // deserializer gets extra's toString, or null when extra is null.
                result.extra
            } else {
                extraDeserializer?.deserialize(result.extra?.toString())
            }

            info.function = result.function

            updateAccountInfo(info)

        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Keeps only entries that have both a url and a setCookie, and returns null instead of an
     * empty list. For example, (u1,c1), (u2,null) and null give a single CookieInfo for u1.
     */
    private fun convertCookies(src: List<Setcookie?>?): MutableList<CookieInfo>? {
        val out: MutableList<CookieInfo>? = mutableListOf()
        src?.forEach {
            it?.url?.takeIf { _ -> it?.setCookie != null }
                ?.let { _ -> out?.add(CookieInfo(it?.url!!, it.setCookie!!)) }
        }
        return if (out?.size == 0) null else out
    }
}
