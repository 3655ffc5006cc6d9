/*
 * Sends HTTP POST requests on an AsyncTask and delivers the status, body and callback as an
 * HttpResponse. It also offers small helpers for HMAC signing, random numbers and package lookups.
 * post() wraps its arguments in an HttpRequestParams and starts an HttpRequestTask. That task's
 * doInBackground calls sendRequest, and its onPostExecute hands the result to the request's
 * callback. A single HttpClient lives in InstanceHolder, and getInitializedInstance stores a
 * context in the companion only while none is stored yet.
 */
package com.pingplusplus.android

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.AsyncTask
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.Random
import java.util.Scanner
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.HttpsURLConnection
import org.json.JSONArray
import org.json.JSONObject

/**
 * 支持 POST 请求
 */
class HttpClient internal constructor(context: Context?) {

    val nullKey: String
        get() = "00_NULL"

    init {
        context?.let { init(it) }
    }

    fun init(context: Context?) {
    }

    /**
     * Carries one request from post() to sendRequest on the background thread; its callback is
     * then copied into the HttpResponse.
     */
    inner class HttpRequestParams(
        var url: String?,
        var data: Any?,
        var method: String,
        var headers: Map<String, String>?,
        var callback: HttpCallback?
    )

    /**
     * The request runs on an AsyncTask, so the callback is invoked on the main thread from
     * onPostExecute. A request that fails on the network reaches it with status code -1 and an
     * empty body; with a malformed URL or no connection, the callback is never called.
     */
    @JvmOverloads
    fun post(url: String?,
             data: Any?,
             headers: Map<String, String>?,
             callback: HttpCallback? = null
    ) {
        /**
         * Each call builds a new task because an AsyncTask can execute only once. execute() uses
         * the platform's serial executor by default, so overlapping posts are sent one after
         * another.
         */
        HttpUtils.HttpRequestTask().execute(HttpRequestParams(url, data, "POST", headers, callback))
    }

    private object InstanceHolder {
        /**
         * Created on first access with whatever appContext holds at that moment. When
         * getInitializedInstance causes that first access, appContext is still null, so init runs
         * from there rather than from the constructor.
         */
        private val INSTANCE: HttpClient = HttpClient(HttpUtils.appContext)

        fun getInstance(): HttpClient {
            return HttpClient.InstanceHolder.INSTANCE
        }
    }

    companion object HttpUtils {
        private var appContext: Context? = null

        @JvmStatic
        fun getInstance(): HttpClient {
            return HttpClient.InstanceHolder.getInstance()
        }

        @JvmStatic
        fun getInitializedInstance(context: Context): HttpClient {
            val instance = InstanceHolder.getInstance()

            // Only the first call stores a context, and it stores the application context rather
            // than the one passed in.
            if (appContext == null) {
                appContext = context.applicationContext
                instance.init(appContext)
            }

            return instance
        }

        @Throws(IOException::class)
        private fun readStream(`is`: InputStream): String {
            // The "\\A" delimiter makes next() return the whole stream as one token. An empty
            // stream returns "".
            val s = Scanner(`is`, "UTF-8").useDelimiter("\\A")
            val result = if (s.hasNext()) s.next() else ""
            `is`.close()
            return result
        }

        /**
         * Returns a value in [min, max), e.g. randomInt(1000, 9999) yields 1000 to 9998; max must
         * exceed min or nextInt throws IllegalArgumentException.
         */
        fun randomInt(min: Int, max: Int): Int {
            return Random().nextInt(max - min) + min
        }

        fun sendRequest(
            httpRequestParams: HttpRequestParams
        ): HttpResponse? {

            val url = httpRequestParams.url
            val data = httpRequestParams.data
            val method = httpRequestParams.method
            val headers = httpRequestParams.headers

            var urlObject: URL? = null
            try {
                urlObject = URL(url)
            } catch (e: MalformedURLException) {
                PingppLog.e(e)
            }
            urlObject ?: return null

            var conn: HttpURLConnection? = null
            try {
                conn = if (urlObject.protocol == "https") {
                    urlObject.openConnection() as HttpsURLConnection
                } else {
                    urlObject.openConnection() as HttpURLConnection
                }
            } catch (e: IOException) {
                PingppLog.e(e)
            }
            conn ?: return null

            // Connect and read each time out after 5 seconds. A timeout surfaces as an IOException
            // inside the try below and becomes the status -1 response.
            conn.connectTimeout = 5000
            conn.readTimeout = 5000
            conn.useCaches = false

            // A null headers map sets no headers. Each header is set
            // twice, and the second call replaces the first with the same value.
            for ((key, value) in headers.orEmpty().entries) {
                conn.setRequestProperty(key, value)
            }

            for ((key, value) in headers.orEmpty().entries) {
                conn.setRequestProperty(key, value)
            }

            try {
                conn.requestMethod = method

                if (method == "POST") {
                    conn.doOutput = true
                    // Set after the caller's headers, so it replaces any Content-Type the caller
                    // supplied.
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")

                    // A String is sent as is, a Map becomes a JSON object and a List a JSON array,
                    // e.g. mapOf("a" to 1) gives {"a":1}. Null or any other type sends "{}".
                    val dataJsonString = when (data) {
                        is String -> data
                        is Map<*, *> -> JSONObject(data as Map<*, *>).toString()
                        is List<*> -> JSONArray(data as List<*>).toString()
                        else -> "{}"
                    }

                    val os = conn.outputStream
                    try {
                        os.write(dataJsonString.toByteArray(Charsets.UTF_8))
                    } finally {
                        os.close()
                    }
                }

                val statusCode = conn.responseCode
                // 2xx responses are read from inputStream and all others from errorStream, which
                // may be null and then gives an empty body. A 404 therefore still produces an
                // HttpResponse carrying its status and error text.
                val `is` = if (statusCode in 200..299) {
                    conn.inputStream
                } else {
                    conn.errorStream
                }
                val responseBody = if (`is` != null) readStream(`is`) else ""
                val respHeaders = conn.headerFields
                return HttpResponse(statusCode, responseBody, respHeaders, httpRequestParams.callback)
            } catch (e: IOException) {
                PingppLog.e(e)
                return HttpResponse(-1, "", null, httpRequestParams.callback)
            } finally {
                // Runs after the return value has been built, so the body is fully read before the
                // connection closes, on both the success path and the IOException path.
                conn.disconnect()
            }
        }

        /**
         * HmacSHA256 签名，返回小写十六进制字符串
         */
        @JvmStatic
        @Throws(InvalidKeyException::class)
        fun hmacSha256(inStr: String): String? {
            // Stays null if HmacSHA256 is unavailable; an InvalidKeyException is not caught and
            // reaches the caller, as declared.
            var result: String? = null
            try {
                val keySpec = SecretKeySpec("YOUR_HMAC_SHA256_KEY".toByteArray(Charsets.UTF_8), "HmacSHA256")
                val mac = Mac.getInstance("HmacSHA256")
                mac.init(keySpec)
                val digest = mac.doFinal(inStr.toByteArray(Charsets.UTF_8))
                val builder = StringBuilder()
                for (b in digest) {
                    // Masking with 0xff turns a signed byte such as -1 into 255, and the zero pad
                    // keeps each byte at two digits. For example, 10 becomes "0a", so the 32-byte
                    // digest gives 64 characters.
                    val value = b.toInt() and 0xff
                    if (value < 16) {
                        builder.append("0")
                    }
                    builder.append(Integer.toHexString(value))
                }
                result = builder.toString()
            } catch (e: NoSuchAlgorithmException) {
                PingppLog.e(e)
            } catch (e: UnsupportedEncodingException) {
                PingppLog.e(e)
            }
            return result
        }

        fun isPackageInstalled(context: Context, packageName: String): Boolean {
            var packageInfo: PackageInfo? = null

            try {
                packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                PingppLog.e(e)
            }

            // A missing package is logged and reported as false; flag 0 asks for no extra package
            // details.
            return packageInfo != null
        }

        private class HttpRequestTask : AsyncTask<HttpRequestParams, Void, HttpResponse?>() {

            override fun onPostExecute(response: HttpResponse?) {
                if (response != null) {
                    PingppLog.e("status code: " + response.statusCode)
                    PingppLog.e(response.responseBody)
                    response.callback?.onResponse(response)
                } else {
                    PingppLog.d("response is null")
                }
            }

            override fun doInBackground(vararg params: HttpRequestParams): HttpResponse? {
                // Only the first element is used; post() always passes exactly one.
                return sendRequest(params[0])
            }
        }
    }
}
