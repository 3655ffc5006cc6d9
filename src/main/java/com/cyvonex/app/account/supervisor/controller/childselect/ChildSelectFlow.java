/*
 * Runs an app-wide child selection step as an RxJava Completable. start builds one shared
 * Completable and subscribes to it. Its body reads the stored student ids, then either opens the
 * child selector screen or completes at once. The run stays pending until complete is called. The
 * router callbacks also call complete when navigation is lost or interrupted. The single instance
 * keeps the current emitter so that complete can finish whichever run is active.
 */
package com.cyvonex.app.account.supervisor.controller.childselect;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.account.supervisor.R;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.user.account.AccountManager;

import java.util.List;

import rx.Completable;
import rx.CompletableEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChildSelectFlow {

    private static ChildSelectFlow instance;

    /**
     * Emitter of the run in progress, replaced each time the body runs; while it is still null,
     * complete does nothing.
     */
    private CompletableEmitter emitter;
    private Completable completable;

    private ChildSelectFlow(){

    }

    public static ChildSelectFlow getInstance(){
        if (instance == null) {
            synchronized (ChildSelectFlow.class) {
                if (instance == null) {
                    instance = new ChildSelectFlow();
                }
            }
        }
        return instance;
    }

    /**
     * Subscribes itself so the flow starts even if the caller never subscribes. Because of
     * publish().refCount(), a caller that subscribes before the run completes joins it instead of
     * starting a second run, and a start after completion runs the body again.
     */
    public Completable start(Context context){
        if (completable == null) {
            completable = createCompletable(context);
        }
        completable.subscribe();
        return completable;
    }

    public void complete(Context context){
        if (emitter != null) {
            emitter.onCompleted();
        }
    }

    private Completable createCompletable(Context context){
        final Context appContext = context.getApplicationContext();
        return Completable.fromEmitter(new Action1<CompletableEmitter>() {
            @Override
            public void call(CompletableEmitter completableEmitter) {
                emitter = completableEmitter;

                List<String> babies = AccountManager.getInstance(appContext).getStudentIds();
                // A choice is needed only for more than one id: for ids [a, b] the selector opens,
                // while [a], an empty list or null completes immediately.
                if (babies != null && babies.size() > 1) {
                    navigateToChildSelector(appContext);
                } else {
                    complete(appContext);
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).toObservable().publish().refCount().toCompletable();
    }

    private void navigateToChildSelector(Context context){
        Context currentContext = BaseActivityLifecycle.getCurrentActivity();
        // The current activity is preferred as the navigation context, falling back to the
        // application context when none is tracked.
        final Context callbackContext = currentContext != null ? currentContext : context;

        RouterManager.getInstance().buildPostcard("/user/child/selector")
                .withTransition(R.anim.lib_accountsupervisor_activity_in_from_bottom,R.anim.m_account_supervisor_activity_out_without_anim)
                .navigation(callbackContext, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                        getInstance().complete(callbackContext);
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        super.onInterrupt(postcard);
                        getInstance().complete(callbackContext);
                    }
                });
    }


}
