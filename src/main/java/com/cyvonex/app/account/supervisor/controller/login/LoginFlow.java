/*
 * Runs a single login round trip as a shared RxJava Single. login records the phone, login type
 * and animation, opens the login screen through the router, and returns a Single that emits once
 * deliverResult is called. deliverResult reports the outcome to AccountManager, then emits it to
 * the active run's emitter and completes the run. The fields are shared across calls on the one
 * instance, so they must be set before the run's body reads them on the main thread.
 */
package com.cyvonex.app.account.supervisor.controller.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.account.supervisor.model.LoginResult2;
import com.cyvonex.app.account.supervisor.model.LoginSource;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.user.account.AccountManager;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class LoginFlow {

    public static final String ANIM_TYPE_PRESENT = "present";
    public static final String ANIM_TYPE_FROM_RIGHT = "right";

    public static final String LOGIN_TYPE_PASSWORD = "password";
    public static final String LOGIN_TYPE_SMS = "sms";

    private static LoginFlow instance;

    private Single<LoginResult2> loginSingle;
    /**
     * Emitter of the current run, stored when the body runs; while it is null, deliverResult only
     * reports and emits nothing.
     */
    private Observer<LoginResult2> observer;

    private String phone;
    private String loginType;
    private String animType;

    private LoginFlow() {

    }

    public static LoginFlow getInstance() {
        if (instance == null) {
            synchronized (LoginFlow.class) {
                if (instance == null) {
                    instance = new LoginFlow();
                }
            }
        }
        return instance;
    }

    public Single<LoginResult2> login(Context context) {
        return login(context, null, LOGIN_TYPE_SMS, ANIM_TYPE_PRESENT);
    }

    /**
     * Parameters go into fields first because the body reads them later on the main thread. If a
     * run is still in progress, the new subscription joins it, and these values are only used by a
     * later run.
     */
    public Single<LoginResult2> login(Context context, String phone, String type, String animType) {
        this.phone = phone;
        this.loginType = type;
        this.animType = animType;

        if (loginSingle == null) {
            loginSingle = createLoginSingle(context);
        }
        loginSingle.subscribe();
        return loginSingle;
    }

    public void deliverResult(Context context, LoginResult2 result) {
        // A null result, as sent by the router callbacks, becomes a default LoginResult2 whose
        // success is false, so it is reported as a failure with code 12.
        if (result == null) {
            result = new LoginResult2();
        }
        reportLogin(context, result.getSource(), result.isSuccess());
        if (observer != null) {
            // onNext followed by onCompleted is what toSingle needs to emit the value; completing
            // without a value would signal an error instead.
            observer.onNext(result);
            observer.onCompleted();
        }
    }

    private Single<LoginResult2> createLoginSingle(Context context) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new Action1<Emitter<LoginResult2>>() {
            @Override
            public void call(Emitter<LoginResult2> emitter) {
                observer = emitter;
                navigateToLogin(appContext, phone, loginType, animType);
            }
        }, Emitter.BackpressureMode.NONE).subscribeOn(AndroidSchedulers.mainThread()).publish().refCount().toSingle();
    }

    private void navigateToLogin(Context context, String phone, String type, String animType) {
        // Picks the login screen tab: 1 for the password type, 0 for anything else, including sms
        // and null.
        int index = TextUtils.equals(type, LOGIN_TYPE_PASSWORD) ? 1 : 0;
        Context currentContext = BaseActivityLifecycle.getCurrentActivity();
        final Context callbackContext = currentContext != null ? currentContext : context;

        RouterManager.getInstance().buildPostcard("/app/login")
                .withString("phoneNumber", phone)
                .withInt("tabIndex", index)
                .withString("animType", animType)
                .navigation(callbackContext, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        getInstance().deliverResult(callbackContext, null);
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        super.onInterrupt(postcard);
                        getInstance().deliverResult(callbackContext, null);
                    }
                });
    }

    private void reportLogin(Context context, LoginSource source, boolean isSuccess) {
        // A successful result reports code 11 for either source; any failure reports 12.
        if (isSuccess) {
            if (source == LoginSource.login) {
                AccountManager.getInstance(context).notifyLoginResult(11, "");
            } else {
                AccountManager.getInstance(context).notifyLoginResult(11, "");
            }
        } else {
            AccountManager.getInstance(context).notifyLoginResult(12, "");
        }
    }

}
