/*
 * Carries one request's status, body and callback; the headers argument is not stored.
 */
package com.pingplusplus.android

class HttpResponse(
    @JvmField var statusCode: Int,
    @JvmField var responseBody: String,
    headers: Map<String, List<String>>?,
    @JvmField var callback: HttpCallback?
)
