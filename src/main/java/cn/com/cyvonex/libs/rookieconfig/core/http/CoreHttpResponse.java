/*
 * As with the request, ensureSafe only replaces null headers with an empty map; status defaults to
 * 0 and body may stay null.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's answer to a CoreHttpRequest.
 */
public class CoreHttpResponse extends BaseCoreModel {
    public int status;
    public String body;
    public Map<String, String> headers;

    @Override
    public void ensureSafe() {
        if (headers == null) {
            headers = new HashMap<>();
        }
    }
}
