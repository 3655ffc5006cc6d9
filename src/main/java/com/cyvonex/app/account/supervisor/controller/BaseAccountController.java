/*
 * A public facade for account operations. Its plain public methods forward one-to-one to protected
 * abstract hooks that a subclass implements: login, register, logout, begin logout, account check
 * and account info request. The fetch, credential login, info collection and session preparation
 * methods return Rx types from the shared LoginFlow, InfoCollector and ChildSelectFlow singletons.
 * Callers use the public methods, and subclasses supply only the hooks.
 */
package com.cyvonex.app.account.supervisor.controller;

import android.content.Context;

import com.cyvonex.app.account.model.AccountInfo2;
import com.cyvonex.app.account.model.LoginInfo;
import com.cyvonex.app.account.supervisor.controller.childselect.ChildSelectFlow;
import com.cyvonex.app.account.supervisor.controller.collector.InfoCollector;
import com.cyvonex.app.account.supervisor.controller.login.LoginFlow;
import com.cyvonex.app.account.supervisor.model.LoginResult2;

import rx.Completable;
import rx.Single;

public abstract class BaseAccountController {
    /**
     * 使用登录信息登录
     * @param loginInfo 登录信息
     */
    @Deprecated
    public void login(LoginInfo loginInfo) {
        loginWithInfo(loginInfo);
    }

    @Deprecated
    public void register(AccountInfo2 accountInfo) {
        registerWithInfo(accountInfo);
    }

    /**
     * 登录并获取账户
     */
    public Single<LoginResult2> fetchAccount(Context context) {
        // The Single comes straight from the LoginFlow singleton. What it emits is decided there,
        // not by the subclass.
        return LoginFlow.getInstance().login(context);
    }

    /**
     * 使用凭证登录账号
     */
    public Single<LoginResult2> fetchAccountWithCredentials(Context context, String cipher1, String cipher2, String verifyCode) {
        return LoginFlow.getInstance().login(context, cipher1, cipher2, verifyCode);
    }

    /**
     * 收集资料
     */
    public Completable collectInfo(final Context context) {
        // InfoCollector.startCollection subscribes once itself, so collection starts even if the
        // caller never subscribes to the returned Completable.
        return InfoCollector
                .getInstance()
                .startCollection(context);
    }

    /**
     * 准备儿童状态
     */
    public Completable prepareSession(final Context context) {
        return ChildSelectFlow.getInstance()
                .start(context);
    }

    public void logout(boolean switchAccount) {
        // In AccountController this does nothing once the state is HAS_LOGOUT.
        logoutInternal(switchAccount);
    }

    public void startLogout() {
        // This only asks for logout. The local cleanup happens in logout, which
        // AccountSupervisorApplicationProxy calls after the pre-logout event.
        beginLogout();
    }

    public void checkAccount2(final String token) {
        checkAccount(token);
    }

    public void requestAccountInfo2(String userId) {
        // userId is passed through, but AccountController's implementation ignores it.
        requestAccountInfo(userId);
    }

    protected abstract void loginWithInfo(LoginInfo loginInfo);

    /**
     * 清除本地登录信息并通知登出，已登出时不做处理
     *
     * @param switchAccount 账号切换
     */
    protected abstract void logoutInternal(boolean switchAccount);

    /**
     * 发起登出请求
     */
    protected abstract void beginLogout();

    protected abstract void registerWithInfo(AccountInfo2 accountInfo);

    protected abstract void checkAccount(String token);

    protected abstract void requestAccountInfo(String userId);
}
