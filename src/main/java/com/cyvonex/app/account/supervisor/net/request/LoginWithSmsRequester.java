/*
 * Logs a parent in with a phone number and an SMS code, then sets up the session from the reply.
 * login stores its arguments in fields and calls execute. The base class then takes the request
 * from getHostList, getPath and getRequestBuilder, and reports back through onResponse,
 * onErrorResponse or onException. A reply with code OK is parsed into AuthInfo, and its cookies
 * and token go to CheckAndGetAccountRequester. Only that requester's outcome reaches the
 * LoginCallback. Failures go to AccountManager.notifyLoginResult with a code: 12 for an empty or
 * unparsable reply or an error response, 14 for an exception, otherwise the server's own code.
 */
package com.cyvonex.app.account.supervisor.net.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvonex.app.account.supervisor.net.bean.AuthInfo;
import com.cyvonex.app.net.manager.AppHostManager;
import com.cyvonex.app.net.request.StringRequester;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.model.Cookie;
import com.cyvonex.app.user.model.ParentCookie;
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

public class LoginWithSmsRequester extends StringRequester {

    private String phone;
    private String verifyCode;

    private LoginCallback callback;

    public LoginWithSmsRequester(Context context) {
        super(context);
    }

    /**
     * The fields must be set before execute because getRequestBuilder and handleLoginResponse read
     * them later. Calling login again replaces all three values.
     */
    public void login(String phoneNumber, String verifyCode, LoginCallback callback) {
        this.callback = callback;
        this.verifyCode = verifyCode;
        this.phone = phoneNumber;
        execute();
    }

    @Override
    protected List<String> getHostList() {
        return AppHostManager.getInstance().getHosts();
    }

    @Override
    protected String getPath() {
        return LOGIN_PATH;
    }

    // 用于加密手机号的RSA公钥
    public static final String LOGIN_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDaJG/EixMUS5prtp5+x3vFrfjH\n"
            +"NWzZT/EagAnKteZlKvVIqOHAUqfYOH4fxfubGTgtTWb92WE46vhD3XDLynbmKPA4\n"
            +"QtiE4X0AQMsabZfJZt/nXA98QMsIhCbZSJuPge4Dvf44VZ2nrGbcxqYmUB14Nnwt\n"
            +"TqwykOE/g8QmHODFpQIDAQAB";

    /**
     * Builds a JSON body with up to three keys and ignores the requestBody argument. A phone of ""
     * or null leaves out "alias", an empty code leaves out "verifyCode", and "source" is always
     * sent.
     */
    @Override
    protected RequestBuilder<?> getRequestBuilder(String url, String requestBody) {

        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(phone)) {
                byte[] encryptedPhone = null;
                try {
                    // UTF-8 is always present on Java, so the catch is not reached in practice. If
                    // encrypt returns null, "alias" is left out.
                    encryptedPhone = RsaEncryptor.encrypt(phone.getBytes("UTF-8"),LOGIN_PUBLIC_KEY);
                } catch (UnsupportedEncodingException e) {
                }
                if(encryptedPhone!=null) {
                    // 手机号加密后再Base64编码，放在"alias"中
                    json.putOpt("alias", new String(Base64.encode(encryptedPhone,Base64.DEFAULT)));
                }

            }

            if (!TextUtils.isEmpty(verifyCode)) {
                json.putOpt("verifyCode", verifyCode);
            }

            json.putOpt("source", "APPLOGIN");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestFactory.postString()
                .mediaType(MediaType.parse("application/json"))
                .content(json.toString())
                .url(url);
    }

    @Override
    protected void onResponse(java.lang.Object response, int id) {
        // Assumes the base class hands over the body as a String; any other type throws
        // ClassCastException here.
        String status = (String) response;

        handleLoginResponse(status,id);

    }


    @Override
    protected void onErrorResponse(int code, String errorMessage, int id) {
        // Reports code 12 to AccountManager, the same code as an empty reply. The LoginCallback is
        // not called on this path.
        reportLoginError(12, null);

    }

    @Override
    protected void onException(Call call, Exception e, int id) {
        reportLoginError(14, null);
    }


    /**
     * Drops JSONException so that building the tracking data never stops the login handling.
     */
    private void putInt(JSONObject obj, String key, int value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
        }
    }

    private void putString(JSONObject obj, String key, String value) {
        try {
            obj.put(key, value);

        } catch (JSONException e) {
        }
    }

    private void reportLoginError(int code, String message) {
        AccountManager.getInstance(mContext).notifyLoginResult(code, message);
    }

    /**
     * Parses the reply, reports any failure and always ends by sending the "parent_app_login"
     * event. Only the OK-with-data branch goes on to checkAccount.
     */
    protected void handleLoginResponse(String data, int id) {

        JSONObject trackProperty = new JSONObject();
        // Only the last four characters of the phone are tracked, passed through
        // CryptoUtils.encode. For example, "13800001234" tracks the encoding of "1234". A phone
        // shorter than four characters tracks the encoding of "".
        if (TextUtils.isEmpty(phone)) {
            putString(trackProperty, "spn", "");
        } else {
            String temp = "";
            if (phone.length() >= 4) {
                temp = phone.substring(phone.length() - 4, phone.length());
            }
            String temp2 = com.cyvonex.app.utils.crypto.CryptoUtils.encode(temp);
            putString(trackProperty, "spn", TextUtils.isEmpty(temp2) ? "" :  com.cyvonex.app.utils.crypto.CryptoUtils.encode(temp));
        }
        putString(trackProperty, "type", "sms");
        int code = 0;
        String message = null;

        if (TextUtils.isEmpty(data)) {
            reportLoginError(12, null);
            putString(trackProperty, "app_kid_request_status_description", "Response status == null");
        } else {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            Object answer = null;
            try {
                // Any parse exception is swallowed. answer then stays null and is handled the same
                // way as an empty reply.
                answer = gson.fromJson(data, AuthInfo.class);

            } catch (Exception e) {
            }

            AuthInfo loginAnswer = (AuthInfo) answer;
            if (loginAnswer == null) {
                reportLoginError(12, null);
                putString(trackProperty, "app_kid_request_status_description", "Response status == null");
            } else {

                code = loginAnswer.getCode();
                message = loginAnswer.getDesc();

                putInt(trackProperty, "app_kid_request_status_code", code);
                if (!TextUtils.isEmpty(message)) {
                    putString(trackProperty, "app_kid_request_status_description", message);
                }

                // A non-zero server code is passed on unchanged. For example, a reply with code 3
                // and desc "x" reports (3, "x").
                if (code != LoginCallback.OK) {
                    reportLoginError(code, message);
                } else {
                    AuthInfo.DataBean accountData = loginAnswer.getData();
                    // An OK reply without data is reported as an error with code 0 and the
                    // server's desc.
                    if (accountData == null) {
                        reportLoginError(code, message);
                    } else {
                        checkAccount(accountData);
                    }
                }

            }
        }
        // Runs on every path, after any error has been reported.
        SensorEventTracker.trackEventWithProperties(mContext, "parent_app_login", trackProperty);
    }

    /**
     * Turns the reply cookies into a ParentCookie, skipping entries with an empty url or cookie
     * string. Three entries where one has no url give a list of two. The token and cookies are
     * then passed to CheckAndGetAccountRequester, which is also executed with the token.
     */
    private void checkAccount(AuthInfo.DataBean accountData) {
        List<AuthInfo.DataBean.SetcookieBean> cookies = accountData.getSetcookie();

        List<Cookie> accountCookies = new ArrayList<>();
        if (cookies != null) {
            for (AuthInfo.DataBean.SetcookieBean cookie : cookies) {
                if (!TextUtils.isEmpty(cookie.getUrl()) && !TextUtils.isEmpty(cookie.getSetCookie())) {
                    Cookie accountCookie = new Cookie();
                    accountCookie.setUrl(cookie.getUrl());
                    accountCookie.setCookieString(cookie.getSetCookie());
                    accountCookies.add(accountCookie);
                }
            }
        }
        ParentCookie parentCookie = new ParentCookie();
        parentCookie.setCookieList(accountCookies);

        // Passes the check result on to the callback stored by login. The null checks allow login
        // to be called without a callback.
        CheckAndGetAccountRequester.CheckCallback checkCallback = new CheckAndGetAccountRequester.CheckCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onError();
                }
            }
        };

        String token = accountData.getToken();
        CheckAndGetAccountRequester requester = new CheckAndGetAccountRequester(mContext).configure(checkCallback, true, token);
        requester.setParentCookie(parentCookie).execute(token);
    }

    /**
     * OK (0) is the server code that handleLoginResponse treats as success.
     */
    public interface LoginCallback {
        void onError();

        void onSuccess();

        int OK = 0;
    }

    private static final String LOGIN_PATH = "/api/mobile/user/v110/appLoginWithoutPassword";
}
