/*
 * Base for app requests that attach credentials before sending: execute picks which token to use
 * and always passes the current session to the inherited send methods.
 */
package com.cyvonex.app.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.app.net.helper.RequesterHelper;
import com.cyvonex.okhttputils.request.OkHttpRequester;

/**
 * 网络任务基类
 */
abstract class BaseRequester<T> extends OkHttpRequester<T> {

    BaseRequester(Context context) {
        super(context);
    }

    public final void execute() {
        execute(null);
    }

    /**
     * A non-empty explicit token wins over the stored one, and with neither the request goes with
     * the session alone. Example: execute(null) with stored token "abc" calls
     * executeWithTokenAndSession("abc", session).
     */
    public final void execute(String tokenParam) {
        String session = RequesterHelper.getInstance().getSession();
        if (TextUtils.isEmpty(tokenParam)) {
            String token = RequesterHelper.getInstance().getToken();
            if (TextUtils.isEmpty(token)) {
                executeWithSession(session);
            } else {
                executeWithTokenAndSession(token, session);
            }
        } else {
            executeWithTokenAndSession(tokenParam, session);
        }
    }

}
