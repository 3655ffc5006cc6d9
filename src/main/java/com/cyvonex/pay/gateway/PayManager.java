/*
 * Routes script payment requests to the Ping++ and Alipay SDKs and answers each through a
 * JSCallback. Ping++ payments run startPingppPayment → createPayment, which stores resultCallback;
 * the activity-result interceptor registered in init brings the outcome back through
 * handleActivityResult and handlePingppResult to a notify method. Alipay web checkout is armed by
 * interceptPayment, after which shouldInterceptUrl hands WebView URLs to the Alipay SDK and
 * dispatchH5Result replies. Each reply is a status-200 BridgeMessage whose "result" is 0 success,
 * 1 failure, 2 cancel or 3 invalid. Each callback field holds one pending request, with no
 * locking.
 */
package com.cyvonex.pay.gateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.pingplusplus.android.Pingpp;
import com.taobao.weex.bridge.JSCallback;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.libs.hyper.HyperEngine;
import com.cyvonex.libs.hyper.webview.BridgeMessage;
import com.cyvonex.nezha.utils.LogUtils;
import com.cyvonex.pay.callback.PayResultCallback;
import com.cyvonex.pay.constants.PayChannel;
import com.cyvonex.pay.constants.PayConstants;
import com.cyvonex.pay.constants.PayInvalidType;
import com.cyvonex.pay.module.PayModule;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partially
     * built instance.
     */
    private static volatile PayManager instance;

    /**
     * Set only once a Ping++ payment is launched; handlePingppResult reads it to turn "invalid"
     * into NOT_INSTALL for WeChat.
     */
    private PayChannel channel;
    /**
     * Pending Ping++ listener; each notify method fires it once and nulls it, so a repeated result
     * reaches nobody.
     */
    private PayResultCallback resultCallback;
    /**
     * Non-null means URL interception is armed; cleared after one H5 reply or when
     * interceptPayment rejects a channel.
     */
    private JSCallback interceptCallback;
    private JSCallback activityCallback;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Hooks activity results into handleActivityResult, the path by which Ping++ outcomes reach
     * resultCallback, and registers PayModule with HyperEngine.
     */
    public void init() {
        registerActivityResultInterceptor();
        HyperEngine.registerModule(PayModule.class);
    }

    /**
     * Replies at once only on rejection: empty channel gives result 3 with INVALID_PARAMS, any
     * channel but the exact, case-sensitive "alipay" gives NOT_SUPPORT, and either way any earlier
     * armed callback is dropped. An accepted callback is answered later by dispatchH5Result.
     */
    public void interceptPayment(String channel, JSCallback callback) {
        if (TextUtils.isEmpty(channel)) {
            LogUtils.logDebug("支付---handleHybridIntercept---channel为空");
            replyInvalid(PayConstants.PayRoutes.INTERCEPT, "INVALID_PARAMS", callback);
            interceptCallback = null;
            return;
        }
        PayChannel payChannel = null;
        if (TextUtils.equals(channel, "alipay")) {
            payChannel = PayChannel.ALIPAY;
        }
        if (payChannel == null) {
            replyInvalid(PayConstants.PayRoutes.INTERCEPT, "NOT_SUPPORT", callback);
            interceptCallback = null;
        } else {
            // Replaces any earlier armed callback, which then gets no reply.
            interceptCallback = callback;
        }
    }

    /**
     * Each failed check replies at once with result 3: empty channel → INVALID_PARAMS, unknown
     * channel → NOT_SUPPORT, no current activity → UNKNOWN. The data string is checked in
     * createPayment, whose failures return through the wrapper below.
     */
    public void startPingppPayment(String channel, String data, JSCallback callback) {
        if (TextUtils.isEmpty(channel)) {
            replyInvalid(PayConstants.PayRoutes.PINGPP, "INVALID_PARAMS", callback);
            LogUtils.logDebug("支付---channel为空");
            return;
        }

        PayChannel payChannel = null;
        if (TextUtils.equals(channel, "wechat")) {
            payChannel = PayChannel.WECHAT;
        } else if (TextUtils.equals(channel, "alipay")) {
            payChannel = PayChannel.ALIPAY;
        }
        if (payChannel == null) {
            replyInvalid(PayConstants.PayRoutes.PINGPP, "NOT_SUPPORT", callback);
            return;
        }
        Activity activity = BaseActivityLifecycle.getCurrentActivity();
        if (activity == null) {
            replyInvalid(PayConstants.PayRoutes.PINGPP, "UNKNOWN", callback);
            return;
        }
        // The wrapper carries this request's own JSCallback and turns the enum-based outcome into
        // its bridge reply.
        createPayment(activity, payChannel, data, new PayResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.logDebug("支付---onSuccess");
                replySuccess(PayConstants.PayRoutes.PINGPP, callback);
            }

            @Override
            public void onFailed() {
                LogUtils.logDebug("支付---onFailed");
                replyFailed(PayConstants.PayRoutes.PINGPP, callback);
            }

            @Override
            public void onCancel() {
                LogUtils.logDebug("支付---onCancel");
                replyCancel(PayConstants.PayRoutes.PINGPP, callback);
            }

            @Override
            public void onInvalid(PayInvalidType payInvalidType) {
                LogUtils.logDebug("支付---onInvalid---type=" + payInvalidType);
                // Each constant is reported under its own name; UNKNOWN reaches the default branch
                // and also reports "UNKNOWN".
                switch (payInvalidType) {
                    case NOT_INSTALL:
                        replyInvalid(PayConstants.PayRoutes.PINGPP, "NOT_INSTALL", callback);
                        break;
                    case NOT_SUPPORT:
                        replyInvalid(PayConstants.PayRoutes.PINGPP, "NOT_SUPPORT", callback);
                        break;
                    case INVALID_DATA:
                        replyInvalid(PayConstants.PayRoutes.PINGPP, "INVALID_DATA", callback);
                        break;
                    default:
                        replyInvalid(PayConstants.PayRoutes.PINGPP, "UNKNOWN", callback);
                        break;
                }
            }
        });
    }

    private void registerActivityResultInterceptor() {
        BaseActivityLifecycle.addActivityResultInterceptor(new BaseActivityLifecycle.ActivityResultInterceptor() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Returns false with no current activity or no armed intercept callback; otherwise returns the
     * Alipay PayTask interceptor's answer for the URL, and that interceptor's result goes to
     * dispatchH5Result.
     */
    public boolean shouldInterceptUrl(final WebView webView, String url) {
        Activity activity = BaseActivityLifecycle.getCurrentActivity();
        if (activity == null) {
            return false;
        }
        if (interceptCallback == null) {
            return false;
        }
        PayTask payTask = new PayTask(activity);
        return payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // No reply helper reads the route, so the empty string does not change the
                // message.
                dispatchH5Result("", webView, result);
                LogUtils.logDebug("支付----onPayResult");
            }
        });
    }

    /**
     * Reads the result code now but replies inside webView.post; the callback is checked again in
     * run because it can be cleared between posting and running, and then the post sends nothing.
     */
    private void dispatchH5Result(final String route, final WebView webView, H5PayResultModel result) {
        if (interceptCallback == null) {
            return;
        }
        final String resultCode = result.getResultCode();
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (interceptCallback == null) {
                    return;
                }
                // Mapping: "9000" → 0; "4000" and "6002" → 1; "6001" → 2; "8000" → 3 IN_PROCESS;
                // "5000" → 3 REPEAT_REQUEST; any other code, or null, → 3 UNKNOWN. For example
                // "6001" sends {"result":2}.
                if (TextUtils.equals(resultCode, "9000")) {
                    replySuccess(route, interceptCallback);
                } else if (TextUtils.equals(resultCode, "8000")) {
                    replyInvalid(route, "IN_PROCESS", interceptCallback);
                } else if (TextUtils.equals(resultCode, "4000")) {
                    replyFailed(route, interceptCallback);
                } else if (TextUtils.equals(resultCode, "5000")) {
                    replyInvalid(route, "REPEAT_REQUEST", interceptCallback);
                } else if (TextUtils.equals(resultCode, "6002")) {
                    replyFailed(route, interceptCallback);
                } else if (TextUtils.equals(resultCode, "6001")) {
                    replyCancel(route, interceptCallback);
                } else {
                    replyInvalid(route, "UNKNOWN", interceptCallback);
                }
                // One intercept request gets one reply; shouldInterceptUrl then returns false
                // until interceptPayment arms it again.
                interceptCallback = null;
            }
        });
    }

    /**
     * Sends {"result":0}. All four reply helpers build the JSON first and send only when the
     * callback is non-null, so a null callback drops the reply.
     */
    private void replySuccess(String route, JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("result", 0);
        } catch (JSONException e) {}
        if (callback != null) {
            BridgeMessage message = new BridgeMessage(200, "", params);
            callback.invoke(message);
        }
    }

    private void replyFailed(String route, JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("result", 1);
        } catch (JSONException e) {}
        if (callback != null) {
            BridgeMessage message = new BridgeMessage(200, "", params);
            callback.invoke(message);
        }
    }

    private void replyCancel(String route, JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("result", 2);
        } catch (JSONException e) {}
        if (callback != null) {
            BridgeMessage message = new BridgeMessage(200, "", params);
            callback.invoke(message);
        }
    }

    /**
     * Adds "reason" only when non-empty; reason "NOT_SUPPORT" gives
     * {"result":3,"reason":"NOT_SUPPORT"}.
     */
    private void replyInvalid(String route, String reason, JSCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("result", 3);
            if (!TextUtils.isEmpty(reason)) {
                params.put("reason", reason);
            }
        } catch (JSONException e) {}
        if (callback != null) {
            BridgeMessage message = new BridgeMessage(200, "", params);
            callback.invoke(message);
        }
    }

    /**
     * Stores the callback before any check so each early exit can answer it through notifyInvalid,
     * which also means a callback still pending from an earlier payment is replaced. Checks run
     * channel → NOT_SUPPORT, empty params → INVALID_DATA, non-Activity context → UNKNOWN.
     */
    private void createPayment(Context context, PayChannel channel, String params, PayResultCallback callback) {
        resultCallback = callback;
        if (!isSupportedChannel(channel)) {
            notifyInvalid(PayInvalidType.NOT_SUPPORT);
            return;
        }
        if (TextUtils.isEmpty(params)) {
            notifyInvalid(PayInvalidType.INVALID_DATA);
            return;
        }
        if (!(context instanceof Activity)) {
            notifyInvalid(PayInvalidType.UNKNOWN);
            return;
        }
        // Recorded only after every check passes, so it matches the payment Ping++ will report on.
        this.channel = channel;
        Pingpp.createPayment((Activity) context, params);
    }

    /**
     * Only RESULT_OK with Ping++'s request code or with request code 10 is handled and returns
     * true; anything else returns false, so a Ping++ request whose result code is not RESULT_OK
     * leaves resultCallback pending.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtils.logDebug("支付---handleActivityResult");
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            return handlePingppResult(intent);
        }
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            return handleOtherActivityResult("", intent);
        }
        return false;
    }

    /**
     * Matches "pay_result" case-sensitively: "success", "fail" and "cancel" map straight across,
     * "invalid" becomes NOT_INSTALL for WeChat and UNKNOWN otherwise, and a missing intent,
     * missing extras or other string gives UNKNOWN. Always returns true.
     */
    private boolean handlePingppResult(Intent intent) {
        if (intent == null) {
            notifyInvalid(PayInvalidType.UNKNOWN);
            return true;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String result = bundle.getString("pay_result");
            if (TextUtils.equals(result, "success")) {
                notifySuccess();
            } else if (TextUtils.equals(result, "fail")) {
                notifyFailed();
            } else if (TextUtils.equals(result, "cancel")) {
                notifyCancel();
            } else if (TextUtils.equals(result, "invalid")) {
                if (channel == PayChannel.WECHAT) {
                    notifyInvalid(PayInvalidType.NOT_INSTALL);
                } else {
                    notifyInvalid(PayInvalidType.UNKNOWN);
                }
            } else {
                notifyInvalid(PayInvalidType.UNKNOWN);
            }
        } else {
            notifyInvalid(PayInvalidType.UNKNOWN);
        }
        return true;
    }

    /**
     * Matches "pay_result" case-insensitively, so "SUCCESS" also yields {"result":0}; "invalid"
     * has no branch here and reports UNKNOWN. Clears activityCallback after replying and returns
     * true even when none is waiting.
     */
    public boolean handleOtherActivityResult(String route, Intent intent) {
        if (activityCallback == null) {
            return true;
        }
        if (intent == null) {
            replyInvalid(route, "UNKNOWN", activityCallback);
            activityCallback = null;
            return true;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String result = bundle.getString("pay_result");
            if (!TextUtils.isEmpty(result)) {
                if (result.equalsIgnoreCase("success")) {
                    replySuccess(route, activityCallback);
                } else if (result.equalsIgnoreCase("fail")) {
                    replyFailed(route, activityCallback);
                } else if (result.equalsIgnoreCase("cancel")) {
                    replyCancel(route, activityCallback);
                } else {
                    replyInvalid(route, "UNKNOWN", activityCallback);
                }
            } else {
                replyInvalid(route, "UNKNOWN", activityCallback);
            }
        } else {
            replyInvalid(route, "UNKNOWN", activityCallback);
        }
        activityCallback = null;
        return true;
    }


    /**
     * All four notify methods fire resultCallback at most once and then null it, so repeats are
     * ignored.
     */
    private void notifySuccess() {
        if (resultCallback != null) {
            resultCallback.onSuccess();
            resultCallback = null;
        }
    }

    private void notifyFailed() {
        if (resultCallback != null) {
            resultCallback.onFailed();
            resultCallback = null;
        }
    }

    private void notifyCancel() {
        if (resultCallback != null) {
            resultCallback.onCancel();
            resultCallback = null;
        }
    }

    private void notifyInvalid(PayInvalidType payInvalidType) {
        if (resultCallback != null) {
            resultCallback.onInvalid(payInvalidType);
            resultCallback = null;
        }
    }

    /**
     * True for both enum values; false only for null.
     */
    private static boolean isSupportedChannel(PayChannel channel) {
        if (channel == PayChannel.WECHAT) {
            return true;
        }
        if (channel == PayChannel.ALIPAY) {
            return true;
        }
        return false;
    }
}
