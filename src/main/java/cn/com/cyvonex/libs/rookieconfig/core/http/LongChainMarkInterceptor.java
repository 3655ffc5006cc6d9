package cn.com.cyvonex.libs.rookieconfig.core.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Pass-through interceptor that proceeds with the request unchanged.
 */
public class LongChainMarkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Adds no behavior; it only marks a position in the interceptor list.
        return chain.proceed(chain.request());
    }


}
