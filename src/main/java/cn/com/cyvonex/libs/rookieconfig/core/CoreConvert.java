/*
 * Used in both directions; convertToD also receives the original source, so a response can be tied
 * back to its request.
 */
package cn.com.cyvonex.libs.rookieconfig.core;

import cn.com.cyvonex.libs.rookieconfig.core.http.CoreHttpRequest;
import cn.com.cyvonex.libs.rookieconfig.core.http.CoreHttpResponse;

/**
 * Turns a request of type U into a gateway request, and the gateway response back into a D.
 */
public interface CoreConvert<U, D> {
    CoreHttpRequest convertToU(U source);

    D convertToD(U source, CoreHttpResponse response);
}
