/*
 * A data holder with public fields; ensureSafe makes sure a header map exists, so headers can be
 * added without a null check.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request as the API gateway takes it over the channel.
 */
public class CoreHttpRequest extends BaseCoreModel {
    public String url;
    public String method;
    public Map<String, String> headers;
    public byte[] bodyBytes;

    @Override
    public void ensureSafe() {
        // Only headers gets filled in; url, method and bodyBytes may stay null.
        if (headers == null) {
            headers = new HashMap<>();
        }
    }
}
