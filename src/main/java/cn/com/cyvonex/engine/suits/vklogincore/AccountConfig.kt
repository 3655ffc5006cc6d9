/*
 * Holds login settings in one process-wide object: the environment choice, host base URLs, and the
 * app, channel and client identifiers. init records the debug flag, then fills each identifier
 * that is still empty from the application's manifest meta-data. Values assigned before init
 * therefore take precedence over the manifest. An empty appId or channelId throws in debug mode
 * and only logs otherwise, both in the setters and at the end of init.
 */
package cn.com.cyvonex.engine.suits.vklogincore

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

object AccountConfig {

    const val HOST_ONLINE: String = "https://api.account-service.example/pub/union-account/"
    const val HOST_PRE: String = "http://pre-api.account-service.example/pub/union-account/"
    const val HOST_STAGE: String = "http://test-api.account-service-qa.example/pub/union-account/"
    const val HOST_ONLINE_PX: String = "https://account.account-service.example/rest/ucaccount/"
    const val HOST_PRE_PX: String = "https://pre-account.account-service.example/rest/ucaccount/"
    const val HOST_STAGE_PX: String = "http://stage-account.account-service-qa.example/rest/ucaccount/"

    /**
     * Defaults to ONLIN.
     */
    var env: ENV =
        ENV.ONLIN

    var clientId: String = ""

    var appId: String = ""
        set(value) {
            // The check runs before the assignment, so outside debug mode an empty value is still
            // stored after the log line.
            if (TextUtils.isEmpty(value)) {
                // debugMode stays false until init runs, so an empty value assigned before init is
                // only logged.
                if (debugMode) {
                    throw IllegalArgumentException("the appId for AccountConfig can not be null.")
                } else {
                    Log.e("vklogin", "the appId for AccountConfig can not be null.")
                }
            }
            field = value
        }

    /**
     * 获取登录渠道ID ,meta_data里面的channel_id
     */
    var channelId: String = ""
        set(value) {
            if (TextUtils.isEmpty(value)) {
                if (debugMode) {
                    throw IllegalArgumentException("the channelId for AccountConfig can not be null.")
                } else {
                    Log.e("vklogin", "the channelId for AccountConfig can not be null.")
                }
            }
            field = value
        }

    var channelName: String = ""

    /**
     * Set only by init; it decides whether the setters and init throw or log.
     */
    private var debugMode: Boolean = false


    enum class ENV {

        ONLIN,

        PRE,

        STAGE;
    }

    fun init(context: Context, isDebug: Boolean) {
        this.debugMode = isDebug
        // metaData is null when the manifest declares no meta-data, so the reads below use safe
        // calls.
        val meTaData = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        ).metaData

        // This assignment goes through the setter, so in debug mode a missing account_app_id entry
        // with no earlier value throws here, before the combined check at the end. For example,
        // appId "" plus no meta-data gives "" and the setter throws.
        appId =
            if (TextUtils.isEmpty(appId)) meTaData?.get("account_app_id")?.toString() ?: "" else appId

        channelId = if (TextUtils.isEmpty(channelId)) {
            meTaData?.get("channel_id")?.toString() ?: ""
        } else {
            channelId
        }

        channelName =
            if (TextUtils.isEmpty(channelName)) meTaData?.get("channel_name")?.toString()
                ?: "" else channelName

        clientId =
            if (TextUtils.isEmpty(clientId)) meTaData?.get("client_id")?.toString() ?: "" else clientId

        // Outside debug mode this only logs, and init returns normally with the empty values kept.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(channelId)) {
            if (debugMode) {
                throw IllegalArgumentException("the appId or channelId for AccountConfig can not be null.")
            } else {
                Log.e("vklogin", "the appId or channelId for AccountConfig can not be null.")
            }
        }
    }
}
