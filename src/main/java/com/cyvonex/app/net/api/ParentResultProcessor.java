/*
 * Default processor that ignores runtime exceptions and acts on errors only for HTTP 401, running
 * the account pre-logout hook on the main thread.
 */
package com.cyvonex.app.net.api;

import android.os.Handler;
import android.os.Looper;

import com.cyvonex.app.net.helper.NetHelper;

public abstract class ParentResultProcessor<T> extends ParentAbstractResponseProcessor<T> {

    @Override
    protected void handleException(Throwable e) {

    }

    @Override
    protected void handleError(int code, Throwable e) {
        // Business errors arrive as code 200, so only HttpException responses can reach this.
        if (code == 401) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    NetHelper.getInstance().invokeAccountPreLogout();
                }
            });
        }
    }

}
