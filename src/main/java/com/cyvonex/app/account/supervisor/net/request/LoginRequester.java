/*
 * Posts an RSA-encrypted login, then hands a successful response to CheckAndGetAccountRequester to
 * load and store the account. configure must supply the callback, account and password before the
 * request is built. The body encrypts each non-empty credential with the embedded public key and
 * Base64-encodes it. handleResponse parses the reply, reports failures to AccountManager, starts
 * the account check on success and sends one analytics event with masked account details. The
 * LoginCallback is called only through the account check, on its onSuccess or onError.
 */
package com.cyvonex.app.account.supervisor.net.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.cyvonex.app.account.supervisor.net.bean.AuthInfo;
import com.cyvonex.app.net.manager.AppHostManager;
import com.cyvonex.app.net.request.StringRequester;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.model.Cookie;
import com.cyvonex.app.user.model.ParentCookie;
import com.cyvonex.app.utils.crypto.CryptoUtils;
import com.cyvonex.app.utils.crypto.RsaEncryptor;
import com.cyvonex.okhttputils.RequestFactory;
import com.cyvonex.okhttputils.builder.RequestBuilder;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequester extends StringRequester {
    private LoginCallback callback;
    /**
     * The account is used both for the encrypted alias and, in handleResponse, for the last four
     * characters sent to analytics.
     */
    private String account;
    private String password;

    public interface LoginCallback {

        int OK = 0;

        void onSuccess();

        void onError();
    }

    private static final String TAG = LoginRequester.class.getSimpleName();

    private static final String  PATH = "/api/mobile/user/appLogin";

    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaJG/EixMUS5prtp5+x3vFrfjH\nNWzZT/EagAnKteZlKvVIqOHAUqfYOH4fxfubGTgtTWb92WE46vhD3XDLynbmKPA4\nQtiE4X0AQMsabZfJZt/nXA98QMsIhCbZSJuPge4Dvf44VZ2nrGbcxqYmUB14Nnwt\nTqwykOE/g8QmHODFpQIDAQAB";

    public LoginRequester(Context context) {
        super(context);
    }

    @Override
    protected RequestBuilder<?> getRequestBuilder(String url, String job) {

        JSONObject jsonObject = new JSONObject();
        try {
            // Empty credentials are left out of the body entirely rather than sent as empty
            // strings.
            if (!TextUtils.isEmpty(account)) {

                byte[] aliasBytes = null;
                try {
                    aliasBytes = RsaEncryptor.encrypt(account.getBytes("UTF-8"), PUBLIC_KEY);
                } catch (UnsupportedEncodingException e) {
                }

                if (aliasBytes != null) {
                    // Base64.DEFAULT wraps the output with line breaks, and those breaks are kept
                    // in the value sent.
                    String aliasString = new String(android.util.Base64.encode(aliasBytes, Base64.DEFAULT));
                    jsonObject.putOpt("alias", aliasString);
                }
            }
            if (!TextUtils.isEmpty(password)) {
                byte[] pwdBytes = new byte[0];
                try {
                    pwdBytes = RsaEncryptor.encrypt(password.getBytes("UTF-8"), PUBLIC_KEY);
                } catch (UnsupportedEncodingException e) {
                }

                if (pwdBytes != null) {
                    String pwdString = new String(android.util.Base64.encode(pwdBytes, Base64.DEFAULT));
                    jsonObject.putOpt("password", pwdString);
                }
            }
            // is_encrypted is always sent, even when both credentials were left out.
            jsonObject.putOpt("is_encrypted", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.postString().mediaType(MediaType.parse("application/json")).content(jsonObject.toString()).url(url);
    }

    @Override
    protected List<String> getHostList() {
        return AppHostManager.getInstance().getHosts();
    }

    @Override
    protected String getPath() {
        return PATH;
    }

    @Override
    protected void onResponse(Object response, int originId) {
        handleResponse((String) response, originId);
    }

    @Override
    protected void onException(Call call, Exception e, int originId) {
        onLoginFailed();
    }

    protected void handleResponse(String responseStatus, int originId) {

        JSONObject extra = new JSONObject();

        // Builds the analytics properties. For an account such as abcd5678, the masked value is
        // CryptoUtils.encode of 5678; accounts shorter than four characters leave the value empty
        // before encoding.
        if (TextUtils.isEmpty(account)) {
            put(extra, "spn", "");
        } else {
            String spn = "";
            if (account.length() >=4 ) {
                spn = account.substring(account.length() - 4, account.length());
            }
            put(extra, "spn", TextUtils.isEmpty(CryptoUtils.encode(spn)) ? "" : CryptoUtils.encode(spn));
        }

        put(extra, "type", "pwd");

        // An empty or unparseable reply reports -1 with no message and records a fixed description
        // instead of a status code.
        if (TextUtils.isEmpty(responseStatus)) {
            notifyFailure(-1,null);
            put(extra, "app_kid_request_status_description", "Response status == null");
        } else {
            AuthInfo authInfo = null;
            try {
                authInfo= new Gson().fromJson(responseStatus, AuthInfo.class);
            } catch (Exception e) {
            }
            if (authInfo == null) {
                notifyFailure(-1,null);
                put(extra, "app_kid_request_status_description", "Response status == null");
            } else {
                int status = authInfo.getCode();
                String statusMsg = authInfo.getMsg();
                put(extra, "app_kid_request_status_code", status);
                if (!TextUtils.isEmpty(statusMsg)) {
                    put(extra, "app_kid_request_status_description", statusMsg);
                }
                // A non-zero status is reported with the server's code and message, and so is a
                // zero status that has no data.
                if (status != 0) {
                    notifyFailure(status, statusMsg);
                } else {
                    AuthInfo.DataBean dataBean = authInfo.getData();
                    if (dataBean == null) {
                        notifyFailure(status, statusMsg);
                    } else {
                        // Only here does the flow continue; every other branch ends the login with
                        // just a notification.
                        checkAccount(dataBean);
                    }
                }
            }
        }

        // Sent for every reply that reaches handleResponse, parsed or not, but not from
        // onErrorResponse or onException.
        SensorEventTracker.trackEventWithProperties(mContext, "parent_app_login", extra);
    }

    /**
     * JSON put failures are swallowed so that building analytics properties cannot abort response
     * handling.
     */
    private void put(JSONObject jsonObject, String key, int value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    private void put(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onErrorResponse(int responseCode, String errorMessage,int originId) {
        // The HTTP code and message are dropped; every error response reports -1.
        notifyFailure(-1,null);
    }

    private void onLoginFailed() {
        // Code 14 matches what CheckAndGetAccountRequester reports for a transport exception on
        // the login path.
        AccountManager.getInstance(this.mContext).notifyLoginResult(14);
    }

    private void checkAccount(AuthInfo.DataBean dataBean) {

        List<AuthInfo.DataBean.SetcookieBean> setcookieBeans = dataBean.getSetcookie();

        List<Cookie> cookieList = new ArrayList<>();

        if (setcookieBeans != null) {

            for (AuthInfo.DataBean.SetcookieBean authInfoCookiesBean : setcookieBeans) {

                // A cookie needs both a url and a cookie string; incomplete ones are dropped.
                if (TextUtils.isEmpty(authInfoCookiesBean.getUrl()) || TextUtils.isEmpty(authInfoCookiesBean.getSetCookie())) {
                    continue;
                }

                Cookie cookie = new Cookie();
                cookie.setUrl(authInfoCookiesBean.getUrl());
                cookie.setCookieString(authInfoCookiesBean.getSetCookie());
                cookieList.add(cookie);
            }
        }

        final ParentCookie cookies = new ParentCookie();
        cookies.setCookieList(cookieList);


        // Forwards the account check outcome to this requester's callback, as it is set when the
        // check finishes.
        CheckAndGetAccountRequester.CheckCallback callbackWrapper = new CheckAndGetAccountRequester.CheckCallback() {
            @Override
            public void onSuccess() {
                if (LoginRequester.this.callback != null) {
                    LoginRequester.this.callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (LoginRequester.this.callback != null) {
                    LoginRequester.this.callback.onError();
                }
            }
        };

        final String token = dataBean.getToken();
        // The check runs with fromLogin true, so it stores this token and the parent cookies only
        // after the account list is fetched.
        CheckAndGetAccountRequester checkAndGetPupilInfoRequester = new CheckAndGetAccountRequester(mContext).configure(callbackWrapper, true, token).setParentCookie(cookies);
        checkAndGetPupilInfoRequester.execute(token);
    }

    /**
     * Returns this for chaining. It must be called before execution, since the body is built from
     * these fields.
     */
    public LoginRequester configure(LoginCallback callback, String account, String password) {
        this.callback = callback;
        this.account = account;
        this.password = password;
        return this;
    }

    private void notifyFailure(int code, String message) {
        // Passes the server's code and message straight to AccountManager; this requester's
        // callback is not told.
        AccountManager.getInstance(this.mContext).notifyLoginResult(code, message);
    }
}
