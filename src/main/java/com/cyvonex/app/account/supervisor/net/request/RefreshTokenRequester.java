/*
 * Refreshes the account token with a GET to the refresh path. On an accepted reply it stores the
 * new token and session cookies. The base class builds the request from getHostList, getPath and
 * getRequestBuilder, then gives the body to onResponse, which passes it to handleRefreshResponse.
 * Empty, unparsable, wrong-code or data-less replies, error responses and exceptions all leave
 * stored state unchanged. Nothing here notifies a caller.
 */
package com.cyvonex.app.account.supervisor.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.app.account.supervisor.net.bean.AuthInfo;
import com.cyvonex.app.net.manager.AppHostManager;
import com.cyvonex.app.net.request.StringRequester;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.model.Cookie;
import com.cyvonex.app.user.model.ParentCookie;
import com.cyvonex.app.user.preferences.TokenPreferences;
import com.cyvonex.okhttputils.RequestFactory;
import com.cyvonex.okhttputils.builder.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RefreshTokenRequester extends StringRequester {

    private static final String REFRESH_PATH  = "/api/mobile/user/refreshToken";
    private static final String TAG  = "RefreshTokenRequester";

    public RefreshTokenRequester(Context context) {
        super(context);
    }

    @Override
    protected List<String> getHostList() {
        return AppHostManager.getInstance().getHosts();
    }

    @Override
    protected String getPath() {
        return REFRESH_PATH;
    }

    @Override
    protected RequestBuilder<?> getRequestBuilder(String url, String requestBody) {
        // A plain GET with no body; the requestBody argument is not used.
        return RequestFactory
                .get()
                .url(url);
    }

    @Override
    protected void onResponse(Object response, int id) {
        String data = (String)response;
        handleRefreshResponse(data, id);
    }

    /**
     * handleRefreshResponse accepts only replies whose code equals this value. It is
     * package-private, so code in the same package can change it.
     */
    int expectedCode = 0;

    @Override
    protected void onErrorResponse(int code, String errorMessage, int id) {

    }

    @Override
    protected void onException(Call call, Exception e, int id) {
    }

    /**
     * Saves the token first, then the cookies, then calls syncCookies. Cookie entries with an
     * empty url or cookie string are skipped. If the reply has no cookie list, an empty
     * ParentCookie is still saved and synced.
     */
    protected void handleRefreshResponse(String data, int id) {

        if(TextUtils.isEmpty(data)) return;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        Object answer = null;
        try {
            answer = gson.fromJson(data, AuthInfo.class);

        }catch (Exception e){}
        AuthInfo loginAnswer=(AuthInfo)answer;
        if(loginAnswer==null) return;

        int code = loginAnswer.getCode();

        if(code != expectedCode) return;
        AuthInfo.DataBean accountData = loginAnswer.getData();

        if(accountData==null) return;

        TokenPreferences.setAccountToken(mContext, accountData.getToken());

        List<AuthInfo.DataBean.SetcookieBean> cookies = accountData.getSetcookie();

        List<Cookie> accountCookies = new ArrayList<>();
        if(cookies!=null) {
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

        AccountManager.getInstance(mContext).saveParentCookie(parentCookie);
        AccountManager.getInstance(mContext).syncCookies();
    }


}
