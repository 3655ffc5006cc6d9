/*
 * Every outcome of an execute call is posted to the main looper, including a failure to build the
 * request, so the Callback always runs on the main thread and is never called from inside the
 * execute call itself. Each host attempt asks the subclass for a fresh RequestBuilder, adds the
 * optional headers, appends identity to its url and enqueues it on one shared OkHttp client. An
 * HTTP error status ends the chain at once and never moves on to another host. The subclass
 * supplies hosts, path, builder and Callback.
 */
package com.cyvonex.okhttputils.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvonex.okhttputils.builder.RequestBuilder;
import com.cyvonex.okhttputils.callback.Callback;
import com.cyvonex.okhttputils.identity.IdentityHelper;
import com.cyvonex.okhttputils.session.SessionHelper;
import com.cyvonex.okhttputils.statistic.StatisticHelper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the requesters: sends path to each host of getHostList in turn (the next host only when
 * the previous one could not be reached), with the identity parameters, the token
 * ("Authorization") and the session ("Cookie"), and reports the outcome on the main thread.
 *
 * @param <T> type of the parsed result
 */
public abstract class OkHttpRequester<T> {

    /**
     * One client serves every requester and every attempt, so they share its connection pool and
     * dispatcher, and its default settings apply to all of them.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Source of request ids. incrementAndGet makes the first id 1, and every host attempt of one
     * execute call reports the same id. The counter wraps to negative after Integer.MAX_VALUE.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    /**
     * Bound to the main looper, so every Callback method posted through it runs on the main
     * thread, whatever thread the response arrived on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected Context mContext;

    public OkHttpRequester(Context context) {
        // Keeps the application context so the requester does not hold an Activity. When that is
        // null the given context is kept instead, and a null context leaves mContext null.
        this.mContext = context == null ? null : context.getApplicationContext();
        if (this.mContext == null) {
            this.mContext = context;
        }
    }

    /**
     * Hosts are tried from index 0. A null or empty list, or an empty first entry, fails at once
     * with IllegalArgumentException, delivered to onException.
     */
    protected abstract List<String> getHostList();

    /**
     * Appended to the host with no separator added, so the host and path together must supply
     * exactly one joining slash.
     */
    protected abstract String getPath();

    /**
     * The request for one host: url is host + path, host the host it is built for.
     */
    protected abstract RequestBuilder<?> getRequestBuilder(String url, String host);

    /**
     * Called once per execute call. The same Callback parses and receives the outcome of whichever
     * host ends the attempt chain.
     */
    protected abstract Callback<T> generateCallback();

    protected void onResponse(Object response, int id) {
    }

    protected void onErrorResponse(int code, String errorMessage, int id) {
    }

    protected void onException(Call call, Exception e, int id) {
    }

    protected void handleResponse(T t, int id) {
        onResponse(t, id);
    }

    protected void handleErrorResponse(int code, String errorMessage, int id) {
        onErrorResponse(code, errorMessage, id);
    }

    protected void handleException(Call call, Exception e, int id) {
        onException(call, e, id);
    }

    /**
     * Passes no token, so no Authorization header is added.
     */
    public void executeWithSession(String session) {
        executeWithTokenAndSession(null, session);
    }

    public void executeWithTokenAndSession(String token, String session) {
        Callback<T> callback = generateCallback();
        send(getHostList(), 0, token, session, callback, NEXT_ID.incrementAndGet());
    }

    private void send(final List<String> hosts, final int index, final String token, final String session,
                      final Callback<T> callback, final int id) {
        // Null when the list is null or the index runs past its end. The check below turns that,
        // and an empty host, into an exception.
        String host = hosts == null || index >= hosts.size() ? null : hosts.get(index);
        final Request request;
        try {
            if (TextUtils.isEmpty(host)) {
                throw new IllegalArgumentException("no host for " + getPath());
            }
            String url = host + getPath();
            // A fresh builder for each host, so the headers are added again on every retry rather
            // than carried over.
            RequestBuilder<?> builder = getRequestBuilder(url, host);
            if (!TextUtils.isEmpty(token)) {
                builder.addHeader("Authorization", token);
            }
            if (!TextUtils.isEmpty(session)) {
                builder.addHeader("Cookie", session);
            }
            // Identity is appended to the builder's url only here, after the headers, and build
            // receives the resulting url.
            request = builder.build(IdentityHelper.getInstance().appendIdentity(builder.getUrl()));
        } catch (final Exception e) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callback.onException(null, e, id);
                }
            });
            return;
        }
        final Call call = CLIENT.newCall(request);
        // One RequestCall per attempt, so statistics see each host tried separately, failed ones
        // included.
        final RequestCall requestCall = new RequestCall(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                StatisticHelper.getInstance().trackException(requestCall, e);
                // Fails over only when a non-empty host follows. With hosts [a, b] and a
                // unreachable, the request is resent to b under the same id; if b fails too, b's
                // Call and exception reach onException. An empty next entry stops the chain and
                // reports the current failure.
                if (hosts != null && index + 1 < hosts.size() && !TextUtils.isEmpty(hosts.get(index + 1))) {
                    send(hosts, index + 1, token, session, callback, id);
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onException(call, e, id);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                // Every response is tracked and handed to SessionHelper before its body is read,
                // whatever its status.
                StatisticHelper.getInstance().trackRequest(requestCall, response, null, null);
                SessionHelper.getInstance().dispatchResponse(response);
                final int code = response.code();
                final String message = response.message();
                String body = null;
                Exception failure = null;
                T parsed = null;
                try {
                    // The body is read whole into a String on this background thread. Only a 2xx
                    // status is parsed, so parseResponse never sees error bodies.
                    body = response.body() == null ? null : response.body().string();
                    if (response.isSuccessful()) {
                        parsed = callback.parseResponse(body);
                    }
                } catch (Exception e) {
                    failure = e;
                } finally {
                    // Closing in finally releases the response even when reading or parsing
                    // throws.
                    response.close();
                }
                final boolean ok = response.isSuccessful();
                final T result = parsed;
                final Exception error = failure;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // An exception from reading or parsing takes precedence over the status.
                        // Otherwise a 2xx goes to onResponse with the parsed value, and anything
                        // else, such as 404, goes to onErrorResponse with the code and status
                        // message.
                        if (error != null) {
                            callback.onException(call, error, id);
                        } else if (ok) {
                            callback.onResponse(result, id);
                        } else {
                            callback.onErrorResponse(code, message, id);
                        }
                    }
                });
            }
        });
    }
}
