/*
 * Appends a fixed set of device and app identifiers to the query string of every outgoing OkHttp
 * request. The constructor collects the values once: the Android id, build model and manufacturer,
 * the package version name, the configured English app name and the constant os=a. intercept then
 * copies them onto each request URL before passing the request down the chain. Despite the field's
 * name, nothing is sent as an HTTP header.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.provider.Settings
import com.cyvonex.appengine.vkconfig.ConfigHelper
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(context: Context) : Interceptor {
    val headers =
        HashMap<String, String>()

    init {
        headers["uid"] = Settings.Secure.getString(context.contentResolver, "android_id") // 设备id
        headers["mod"] = Build.MODEL //设备型号
        headers["man"] = Build.MANUFACTURER // 设备制造商
        headers["vn"] = getVersionName(context)
        val configInfo = ConfigHelper.getConfigInfo()
        headers["app"] = configInfo.app_name_en //应用名称 使用英文标识
        headers["os"] = "a"
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        val requestBuilder = originalRequest.url().newBuilder()
        // addQueryParameter appends rather than replaces, so a request that already has one of
        // these keys ends up with that key twice.
        for ((key, value) in this.headers) {
            requestBuilder.addQueryParameter(key, value)
        }

        val newUrl: HttpUrl = requestBuilder.build()
        val newBuilder = originalRequest.newBuilder()
        newBuilder.url(newUrl)
        return chain.proceed(newBuilder.build())
    }

    private fun getVersionCode(context: Context): Number {
        var pi: PackageInfo? = null
        try {
            pi = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pi?.longVersionCode ?: (-1)
        } else {
            pi?.versionCode ?: (-1)
        }
    }

    private fun getVersionName(context: Context): String {
        var pi: PackageInfo? = null
        try {
            pi = context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
        }
        // Falls back to "0.0" when the package lookup throws or versionName is null.
        return pi?.versionName ?: "0.0"

    }

}
