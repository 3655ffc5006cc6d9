/*
 * Converts between OkHttp objects and the long-chain request and response models. convertToU
 * copies the URL, method, headers and body bytes into a CoreHttpRequest and records the send time
 * under the request's hash code. convertToD builds an HTTP/1.1 Response from the CoreHttpResponse,
 * uses that recorded time as the sent time and removes it. Both calls must receive the same
 * Request for the recorded time to be found.
 */
package cn.com.cyvonex.libs.rookieconfig.core.http;

import cn.com.cyvonex.libs.rookieconfig.core.CoreConvert;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public final class OkHttpConvert implements CoreConvert<Request, Response> {

    /**
     * Start times keyed by request hash code; an entry is kept from convertToU until convertToD
     * for the same request.
     */
    private ConcurrentHashMap<Integer, Long> timeRecord;

    public OkHttpConvert() {
        timeRecord = new ConcurrentHashMap<>();
    }

    @Override
    public CoreHttpRequest convertToU(Request request) {
        //record request start time
        timeRecord.put(request.hashCode(), System.currentTimeMillis());

        CoreHttpRequest coreRequest = new CoreHttpRequest();
        //url
        coreRequest.url = request.url().toString();
        //method
        coreRequest.method = request.method();
        //headers
        Map<String, String> headers = new HashMap<>();
        // Headers go into a HashMap, so for a repeated name such as two Cookie lines only the last
        // value is sent.
        for (int index = 0; index < request.headers().size(); ++index) {
            String key = request.headers().name(index);
            String value = request.headers().value(index);
            headers.put(key, value);
        }
        coreRequest.headers = headers;
        //body
        RequestBody body = request.body();
        // A body that fails to write is logged and left out, so the request goes out without
        // bodyBytes.
        if (body != null) {
            Buffer buffer = new Buffer();
            try {
                body.writeTo(buffer);
                byte[] bodyBytes = buffer.readByteArray();
                coreRequest.bodyBytes = bodyBytes;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return coreRequest;
    }

    @Override
    public Response convertToD(Request request, CoreHttpResponse response) {
        int uniqueId = request.hashCode();
        Request responseRequest = request.newBuilder().build();
        //make sure this response is safe and could be use in okHttp
        response.ensureSafe();

        // Every long-chain response gets long_chain=true in the headers of the data center's
        // response object.
        response.headers.put("long_chain", "true");

        Headers headers = Headers.of(response.headers);

        long startTime = System.currentTimeMillis();

        // Without a recorded start, the sent and received times are both taken now, which gives a
        // duration of about zero ms.
        if (timeRecord.containsKey(uniqueId)) {
            startTime = timeRecord.get(uniqueId);
        }

        Response.Builder builder = new Response.Builder();
        // With a null body the Response is built without one; otherwise the body string gets a
        // null media type. The message is always OK, so status 500 still reads OK.
        if (response.body != null) {
            Response result = builder
                    .headers(headers)
                    .request(responseRequest)
                    .code(response.status)
                    .protocol(Protocol.HTTP_1_1)
                    .message("OK")
                    .body(ResponseBody.create(null, response.body))
                    .sentRequestAtMillis(startTime)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();
            timeRecord.remove(uniqueId);
            return result;
        } else {
            Response result = builder
                    .headers(headers)
                    .request(responseRequest)
                    .protocol(Protocol.HTTP_1_1)
                    .message("OK")
                    .code(response.status)
                    .sentRequestAtMillis(startTime)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();
            timeRecord.remove(uniqueId);
            return result;
        }

    }
}
