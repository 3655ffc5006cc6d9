/*
 * A process-wide singleton that implements the account hooks of BaseAccountController and tracks a
 * coarse account state. Password or SMS login, a successful sign-up, and AccountManager's login
 * and sign-up listeners all set HAS_LOGIN. The login paths also register the parent_id analytics
 * super property. beginLogout sets DOING_LOGOUT and asks AccountManager to request logout.
 * logoutInternal then clears the account and session data, sets HAS_LOGOUT, and overwrites
 * parent_id. Sign-up stores the returned token and cookies and reports a numeric result through
 * AccountManager. Account checks and token refresh go to network requesters, and checkingAccount
 * keeps checks from overlapping.
 */
package com.cyvonex.app.account.supervisor.controller;

import android.content.Context;
import android.text.TextUtils;

import com.cyvonex.app.account.iinterface.LoginResultListener;
import com.cyvonex.app.account.iinterface.SignUpResultListener;
import com.cyvonex.app.account.model.AccountInfo2;
import com.cyvonex.app.account.model.LoginInfo;
import com.cyvonex.app.account.supervisor.net.bean.AuthInfo;
import com.cyvonex.app.account.supervisor.net.request.CheckAndGetAccountRequester;
import com.cyvonex.app.account.supervisor.net.request.LoginRequester;
import com.cyvonex.app.account.supervisor.net.request.LoginWithSmsRequester;
import com.cyvonex.app.account.supervisor.net.request.RefreshTokenRequester;
import com.cyvonex.app.account.supervisor.net.signup.SignUpApi;
import com.cyvonex.app.net.api.ParentBusinessException;
import com.cyvonex.app.net.api.ParentResultProcessor;
import com.cyvonex.app.sensor.SensorEventTracker;
import com.cyvonex.app.user.account.AccountManager;
import com.cyvonex.app.user.manager.UserSessionCleaner;
import com.cyvonex.app.user.model.Cookie;
import com.cyvonex.app.user.model.ParentCookie;
import com.cyvonex.app.user.preferences.TokenPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountController extends BaseAccountController {
    /**
     * Created lazily by getInstance. The instance keeps only the application context.
     */
    private static AccountController instance;
    /**
     * True from the start of checkAccount until the requester calls back with success or error.
     */
    private boolean checkingAccount = false;
    /**
     * Starts at NONE. The guards in beginLogout and logoutInternal read it to skip repeated
     * logouts.
     */
    private AccountState accountState = AccountState.NONE;
    private Context appContext;

    /**
     * Account Status
     */
    enum AccountState {
        NONE, // uninitialized
        HAS_LOGIN, // has login
        DOING_LOGOUT, // logouting
        HAS_LOGOUT // logged out
    }

    /**
     * Double-checked lazy creation. Only the first caller's context is used, and later contexts
     * are ignored.
     */
    public static AccountController getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountController.class) {
                if (instance == null) {
                    instance = new AccountController(context);
                }
            }
        }
        return instance;
    }

    /**
     * The listeners are registered here, so they are added exactly once per process.
     */
    private AccountController(Context context) {
        appContext = context.getApplicationContext();
        AccountManager.getInstance(context).addSignUpListener(new SignUpResultListener() {
            @Override
            public void onResult(int statusCode, String token) {
                // The status code is not inspected, so any sign-up result sets HAS_LOGIN.
                accountState = AccountState.HAS_LOGIN;
            }
        });

        AccountManager.getInstance(context).addLoginListener(new LoginResultListener() {
            @Override
            public void onResult(int statusCode, String token) {
                accountState = AccountState.HAS_LOGIN;
                JSONObject jsonObject = new JSONObject();
                try {
                    String accountId = AccountManager.getInstance(appContext).getParentId();
                    String parentId = AccountManager.getInstance(appContext).getParentId();
                    // parent_id is added only when the stored parent id is non-empty. Otherwise an
                    // empty JSON object is registered, which adds nothing.
                    if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(parentId)) {
                        jsonObject.put("parent_id" , AccountManager.getInstance(appContext).getParentId());
                    }
                } catch (JSONException e) {
                }
                SensorEventTracker.registerSuperProperties2(appContext, jsonObject);
            }

        });
    }

    @Override
    protected void loginWithInfo(LoginInfo loginInfo) {
        // A null loginInfo is ignored. Login types other than password and SMS fall through both
        // branches and do nothing.
        if (loginInfo == null) {
            return;
        }
        // Both login types share this callback. On error the state and analytics are left
        // unchanged.
        final LoginRequester.LoginCallback loginCallback = new LoginRequester.LoginCallback() {
            @Override
            public void onSuccess() {
                accountState = AccountState.HAS_LOGIN;
                JSONObject jsonObject = new JSONObject();
                try {
                    String accountId = AccountManager.getInstance(appContext).getParentId();
                    String parentId = AccountManager.getInstance(appContext).getParentId();
                    if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(parentId)) {
                        jsonObject.put("parent_id" , AccountManager.getInstance(appContext).getParentId());
                    }
                } catch (JSONException e) {
                }
                SensorEventTracker.registerSuperProperties2(appContext, jsonObject);
            }

            @Override
            public void onError() {

            }
        };

        if (loginInfo.getLoginType() == LoginInfo.LoginType.ACCOUNT_AND_PASSWORD) {
            new LoginRequester(appContext).configure(loginCallback, loginInfo.getAccount(), loginInfo.getPassword()).execute();
        }else if (loginInfo.getLoginType() == LoginInfo.LoginType.ACCOUNT_AND_SMS) {
            // The SMS requester has its own callback type, so this adapter forwards to the shared
            // loginCallback.
            new LoginWithSmsRequester(appContext).login(loginInfo.getAccount(), loginInfo.getSmsCode(), new LoginWithSmsRequester.LoginCallback(){
                @Override
                public void onSuccess() {
                    loginCallback.onSuccess();
                }

                @Override
                public void onError() {
                    loginCallback.onError();
                }
            });

        }
    }

    @Override
    protected void registerWithInfo(AccountInfo2 accountInfo) {
        if (accountInfo == null) {
            return;
        }
        SignUpApi.signUp2(accountInfo.getAccountId(),
                accountInfo.getPhone(),
                accountInfo.getEmail(),
                accountInfo.getNickname(),
                accountInfo.getAvatarUrl(),
                accountInfo.getToken(),
                new ParentResultProcessor<AuthInfo.DataBean>() {
                    @Override
                    public void onSuccess(AuthInfo.DataBean resultObject) {
                        handleResult(resultObject);
                    }

                    // A null body reports code 12 and leaves the state alone. A non-null body is
                    // saved first and then reported as code 11.
                    public void handleResult(AuthInfo.DataBean resultObject) {
                        // 校验账号信息并处理
                        if (resultObject == null) {
                            AccountManager.getInstance(appContext).notifyLoginResult(12);
                        } else {
                            // 保存AuthInfo到本地
                            saveAuthInfo(resultObject);
                            accountState = AccountState.HAS_LOGIN;
                            AccountManager.getInstance(appContext).notifyLoginResult(11);
                        }
                    }

                    @Override
                    public boolean onBusinessError(int errorCode, ParentBusinessException businessException) {
                        // The server's business code and message are passed through unchanged,
                        // instead of a fixed code.
                        AccountManager.getInstance(appContext).notifyLoginResult(businessException.getCode(), businessException.getMessage());
                        return false;
                    }


                    @Override
                    public boolean onException(int i, Throwable throwable) {
                        // Any transport or parsing exception reports code 14.
                        AccountManager.getInstance(appContext).notifyLoginResult(14);
                        return false;
                    }
                }
        );

    }

    /**
     * Stores the token, then keeps only cookie entries whose url and set-cookie are both
     * non-empty. For example, with three entries and one having an empty url, two cookies are
     * saved. A null list saves a ParentCookie with an empty list. syncCookies runs after the save,
     * so it works from the new cookie set.
     */
    private void saveAuthInfo(AuthInfo.DataBean data) {
        TokenPreferences.setAccountToken(appContext, data.getToken());
        List<AuthInfo.DataBean.SetcookieBean> setcookieBeans = data.getSetcookie();
        List<Cookie> cookieList = new ArrayList<Cookie>();
        if (setcookieBeans != null) {
            for (AuthInfo.DataBean.SetcookieBean setcookieBean : setcookieBeans) {
                if (!TextUtils.isEmpty(setcookieBean.getUrl()) && !TextUtils.isEmpty(setcookieBean.getSetCookie())) {
                    Cookie cookie = new Cookie();
                    cookie.setUrl(setcookieBean.getUrl());
                    cookie.setCookieString(setcookieBean.getSetCookie());
                    cookieList.add(cookie);
                }
            }
        }
        ParentCookie parentCookie = new ParentCookie();
        parentCookie.setCookieList(cookieList);
        AccountManager.getInstance(appContext).saveParentCookie(parentCookie);
        AccountManager.getInstance(appContext).syncCookies();
    }

    /**
     * Only HAS_LOGOUT skips the work, so this runs from NONE, HAS_LOGIN or DOING_LOGOUT.
     */
    @Override
    protected void logoutInternal(boolean switchAccount) {
        // 1. clean sessions
        // 2. notify logout
        if (accountState == AccountState.HAS_LOGOUT) {
            return;
        }
        // Before-listeners run while the account data still exists. After-listeners run once it is
        // cleared.
        AccountManager.getInstance(appContext).notifyLogoutBefore(switchAccount);
        AccountManager.getInstance(appContext).clearAccount();
        UserSessionCleaner.getInstance(appContext).clean();
        // The state is set before notifyLogoutAfter, so a listener that calls logout again hits
        // the early return.
        this.accountState = AccountState.HAS_LOGOUT;
        AccountManager.getInstance(appContext).notifyLogoutAfter(switchAccount);
        JSONObject jsonObject = new JSONObject();
        try {
            // Overwrites the parent_id super property that was registered at login.
            jsonObject.put("parent_id" , "");
        } catch (JSONException e) {
        }
        SensorEventTracker.registerSuperProperties2(appContext, jsonObject);
    }

    @Override
    protected void beginLogout() {
        // A repeated call while a logout is pending or done is ignored. DOING_LOGOUT is left only
        // through logoutInternal or a new login.
        if (accountState == AccountState.DOING_LOGOUT || accountState == AccountState.HAS_LOGOUT) {
            return;
        }
        accountState = AccountState.DOING_LOGOUT;
        AccountManager.getInstance(appContext).requestLogout();
    }

    @Override
    protected void checkAccount(String token) {
        // A call made while a check is in flight is dropped, and its token is discarded.
        if (checkingAccount) {
            return;
        }
        checkingAccount = true;
        CheckAndGetAccountRequester.CheckCallback checkCallback = new CheckAndGetAccountRequester.CheckCallback() {
            @Override
            public void onSuccess() {
                checkingAccount = false;
            }

            @Override
            public void onError() {
                checkingAccount = false;
            }
        };
        new CheckAndGetAccountRequester(appContext).configure(checkCallback, false, token).execute();
    }

    @Override
    protected void requestAccountInfo(String s) {
        new RefreshTokenRequester(appContext).execute();
    }
}
