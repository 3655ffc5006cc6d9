/*
 * Times each call through the chain and reports request and response details to every registered
 * Tracker. Request fields are gathered before proceeding. A failing call is reported with code -1,
 * a null response event and the exception message, then rethrown. A successful call is reported
 * with the response size, type and timings. Measuring the size buffers the body in the response's
 * source, so the caller can still read it.
 */
package me.lanvitia.lib.network.interceptor;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.lanvitia.lib.network.Tracker;
import me.lanvitia.lib.network.Tracker.TrackRequestDetail;
import me.lanvitia.lib.network.Tracker.TrackResponse;
import me.lanvitia.lib.network.Tracker.TrackRequest;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public class TrackingInterceptor implements Interceptor {
    /**
     * Fixed-size list view of the varargs array. With no arguments it is empty and nothing is
     * reported.
     */
    private List<Tracker> trackers;

    public TrackingInterceptor(Tracker... trackers) {
        this.trackers = Arrays.asList(trackers);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        String protocol = protocolName(chain);
        String url = request.url().toString();
        String method = request.method();
        String content = "";
        if (request.headers() != null) {
            content = request.headers().toString();
        }

        String requestType = "";
        long contentLen = 0;
        if (request.body() != null) {
            if (request.body().contentType() != null) {
                requestType = request.body().contentType().toString();
            }
            contentLen = request.body().contentLength();
        }

        Response response;
        TrackRequest trackRequest;
        long start = System.nanoTime();
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
            trackRequest = new TrackRequest(method, url, protocol, -1, elapsed);
            TrackRequestDetail trackError = new TrackRequestDetail(content, requestType, contentLen);
            for (Tracker tracker : trackers) {
                tracker.track(trackRequest, trackError, null, e.getMessage());
            }
            throw e;
        }
        long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        trackRequest = new TrackRequest(method, url, protocol, response.code(), elapsed);
        TrackRequestDetail trackError = new TrackRequestDetail(content, requestType, contentLen);

        long contentSize = -1;
        String contentType = "";
        ResponseBody body = response.body();
        if (body != null) {
            contentSize = responseSize(response);
            if (body.contentType() != null) {
                contentType = body.contentType().toString();
            }
        }
        // Worked case: request sent at 1000 ms, headers received at 1250, now 1300 gives connectTs
        // 250 and ttfbWithInterceptor 50.
        long connectTs = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
        long ttfbWithInterceptor = System.currentTimeMillis() - response.receivedResponseAtMillis();

        TrackResponse trackEvent = new TrackResponse(contentSize, contentType, "", connectTs, ttfbWithInterceptor);
        if (trackers != null && trackers.size() > 0) {
            for (Tracker track : trackers) {
                track.track(trackRequest, trackError, trackEvent, null);
            }
        }

        return response;
    }

    /**
     * Returns the decoded byte count of the body. It returns -1 when there is no body, when the
     * encoding is neither identity nor gzip, or when reading fails. For example, a 400-byte gzip
     * body that inflates to 1500 bytes gives 1500.
     */
    private long responseSize(Response response) {
        try {
            if (response.body() == null) {
                return -1;
            }

            if (hasEncodedBody(response.headers())) {
                return -1;
            }

            BufferedSource source = response.body().source();
            // Reading into the source's buffer does not consume the body, so the caller can still
            // read it.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer readBuffer = source.buffer();

            Long gzippedLength = null;
            if ("gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                gzippedLength = readBuffer.size();
                GzipSource responseBody = null;
                try {
                    // Decompresses a clone so the compressed bytes stay buffered in the source for
                    // the caller.
                    responseBody = new GzipSource(readBuffer.clone());
                    readBuffer = new Buffer();
                    readBuffer.writeAll(responseBody);
                } finally {
                    if (responseBody != null) {
                        responseBody.close();
                    }
                }
            }

            if (!isTextBody(readBuffer)) {
                return readBuffer.size();
            }
            if (gzippedLength != null) {
                return readBuffer.size();
            } else {
                return readBuffer.size();
            }
        } catch (IOException e) {
            // the body read failed, we don't have encoded size.
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Treats the buffer as text when its first 16 code points, taken from at most the first 64
     * bytes, contain no control character other than whitespace. An empty buffer counts as text.
     */
    private static boolean isTextBody(Buffer readBuffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = readBuffer.size() < 64 ? readBuffer.size() : 64;
            readBuffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    /**
     * A Content-Encoding other than identity or gzip, compared case-insensitively, counts as
     * encoded. A missing header does not.
     */
    private boolean hasEncodedBody(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        if (contentEncoding != null
                && !contentEncoding.equalsIgnoreCase("identity")
                && !contentEncoding.equalsIgnoreCase("gzip")) {
            return true;
        }
        return false;
    }

    /**
     * When the chain has no connection, as for application interceptors, HTTP/1.1 is reported.
     */
    private String protocolName(Chain chain) {
        Connection connection = chain.connection();
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        return protocol.toString();
    }
}
