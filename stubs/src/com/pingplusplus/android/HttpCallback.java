// Stand-in for the Ping++ SDK: told the response of an HttpClient request.
package com.pingplusplus.android;

public interface HttpCallback {
    void onResponse(HttpResponse response);
}
