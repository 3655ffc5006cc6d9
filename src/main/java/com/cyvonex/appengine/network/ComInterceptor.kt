/*
 * Adds a shared set of common parameters from NetConfig to each outgoing POST and GET request and
 * sets fixed User-Agent, Content-Type and Accept-Language headers. intercept hands the request to
 * rebuildRequest, which picks the POST or GET path by method and passes any other method through
 * untouched. Form bodies get the parameters added as extra form fields. Any other POST body is
 * read as UTF-8 JSON, merged with the parameters and rewritten with its original content type. GET
 * requests get the parameters appended to the URL query.
 */
package com.cyvonex.appengine.network

import com.cyvonex.appengine.network.config.NetConfig
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject
import java.io.IOException

class ComInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The rebuilt request, not the original, goes down the chain, so later interceptors and
        // the server see the added parameters and headers.
        val response = chain.proceed(rebuildRequest(request))
        return response
    }

    /**
     * 根据请求类型的不同，重新构建请求对象
     *
     * @return 请求
     */
    private fun rebuildRequest(request: Request): Request {
        var result = request
        if ("POST" == request.method()) {
            result = rebuildPostRequest(request)
        } else if ("GET" == request.method()) {
            result = rebuildGetRequest(request)
        }
        return result
    }

    /**
     * 重新构建Post请求
     */
    private fun rebuildPostRequest(request: Request): Request {
        var requestBody: RequestBody? = request.body()
        // A fresh FormBody.Builder receives every existing field in order, then each common
        // parameter whose value is non-null; add keeps both entries when a name repeats, so a key
        // already in the form appears twice.
        if (requestBody is FormBody) {
            val builder = FormBody.Builder()
            val body = request.body() as FormBody?
            for (i in 0..body!!.size() - 1) {
                builder.add(body.name(i), body.value(i))
            }
            //添加到builder中
            if (NetConfig.getCommonParams().isNotEmpty()) {
                val keySet = NetConfig.getCommonParams().keys
                for (it in keySet) {
                    val value = NetConfig.getCommonParams().get(it)
                    if (value != null) {
                        builder.add(it, value)
                    }
                }
            }
            requestBody = builder.build()
        } else {
            // Any failure while reading or parsing, such as a body that is not a JSON object, is
            // caught and leaves requestBody as it was. A null body reads as an empty string, which
            // JSONObject rejects, so it stays null.
            try {
                val jsonObject: JSONObject
                // Only a known length of 0 starts a fresh object; an unknown length (-1) falls
                // through to reading the content.
                if (requestBody != null && requestBody.contentLength() == 0L) {
                    jsonObject = JSONObject()
                } else {
                    //放在JSONObject中
                    jsonObject = JSONObject(getParamContent(requestBody))
                }
                //添加到JSONObject中
                if (NetConfig.getCommonParams().isNotEmpty()) {
                    val keySet = NetConfig.getCommonParams().keys
                    for (key in keySet) {
                        // put overwrites, so a common parameter replaces a body field with the
                        // same key: {"app":"a","id":1} with common app=b becomes
                        // {"app":"b","id":1}. A null common value removes that key.
                        jsonObject.put(key, NetConfig.getCommonParams().get(key))
                    }
                }
                //创建RequestBody对象
                requestBody = RequestBody.create(requestBody?.contentType(), jsonObject.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // header replaces any existing value of the same name; the User-Agent text comes from the
        // common "app" entry and reads Android/null when there is none.
        return request.newBuilder()
                .header("User-Agent",  "Android/"+NetConfig.getCommonParams().get("app"))
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("Accept-Language", "zh-Hans-CN;q=1")
                .method(request.method(), requestBody)
                .build()
    }

    /**
     * 获取普通的参数内容
     *
     * @param requestBody 请求
     * @return 参数内容
     */
    @Throws(IOException::class)
    private fun getParamContent(requestBody: RequestBody?): String {
        // Copies the whole body into an in-memory buffer and decodes it as UTF-8; a null body
        // writes nothing and yields an empty string.
        val buffer = Buffer()
        requestBody?.writeTo(buffer)
        return buffer.readUtf8()
    }

    /**
     * 重新构建Get请求
     */
    private fun rebuildGetRequest(request: Request): Request {
        val oldUrl = request.url().toString()
        val index = oldUrl.indexOf("?")
        val builder = StringBuilder(oldUrl)
        if (NetConfig.getCommonParams().isNotEmpty() && NetConfig.getCommonParams().size > 0) {
            if (index == -1) {
                builder.append("?")
            }
            val keySet = NetConfig.getCommonParams().keys
            for (key in keySet) {
                builder.append("&")
                builder.append(key)
                builder.append("=")
                builder.append(NetConfig.getCommonParams().get(key))
            }
        }
        // addHeader appends rather than replaces, so a header the caller already set stays
        // alongside the added one.
        return request.newBuilder()
                .url(builder.toString())
                .addHeader("User-Agent", "Android/"+NetConfig.getCommonParams().get("app"))
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .addHeader("Accept-Language", "zh-Hans-CN;q=1")
                .build()
    }
}
