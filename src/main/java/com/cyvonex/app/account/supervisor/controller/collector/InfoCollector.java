/*
 * A singleton that opens the child info-collection page and exposes the end of that step as a
 * shared Completable. startCollection builds the Completable on first use and subscribes to it. On
 * subscription the emitter is stored and the page is opened through the router. complete finishes
 * the stored emitter. It is called here when navigation is lost or interrupted, and it is public
 * for other callers.
 */
package com.cyvonex.app.account.supervisor.controller.collector;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.account.supervisor.R;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;

import rx.Completable;
import rx.CompletableEmitter;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class InfoCollector {
    private static InfoCollector instance;

    private InfoCollector() {}

    public static InfoCollector getInstance() {
        if (instance == null) {
            synchronized (InfoCollector.class) {
                if (instance == null) {
                    instance = new InfoCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Built once from the first caller's context and reused for the life of the process.
     */
    private Completable completable;
    /**
     * The emitter of the current shared subscription. It is null until the first subscription, and
     * complete does nothing while it is null.
     */
    private CompletableEmitter emitter;

    /**
     * With publish().refCount(), subscribers that overlap share one run, so a second call while
     * the page is open does not open it again. After completion the count drops to zero, so the
     * next call resubscribes upstream and opens the page again.
     */
    public Completable startCollection(Context context) {
        if (completable == null) {
            completable = createCompletable(context);
        }
        completable.subscribe();
        return completable;
    }

    public void complete() {
        if (emitter != null) {
            emitter.onCompleted();
        }
    }

    private Completable createCompletable(Context context) {
        // The application context is only a fallback. launchCollector prefers the current
        // activity.
        final Context appContext = context.getApplicationContext();
        return Completable
                .fromEmitter(new Action1<CompletableEmitter>() {
                    @Override
                    public void call(CompletableEmitter completableEmitter) {
                        emitter = completableEmitter;
                        launchCollector(appContext);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .publish()
                .refCount()
                .toCompletable();
    }

    private void launchCollector(Context context) {
        // Navigation starts from the foreground activity when there is one, and from the
        // application context otherwise.
        Activity activityContext = BaseActivityLifecycle.getCurrentActivity();
        if (activityContext != null) {
            context = activityContext;
        }
        RouterManager.getInstance()
                .buildPostcard("/user/child/infocollector")
                .withTransition(R.anim.m_accountsupervisor_activity_in_from_right, R.anim.m_account_supervisor_activity_out_without_anim)
                .navigation(context, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        // A missing route completes at once, so subscribers are not left waiting
                        // for a page that never opens.
                        InfoCollector.getInstance().complete();
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        // An interrupted navigation also completes, after the default NavCallback
                        // handling runs.
                        super.onInterrupt(postcard);
                        InfoCollector.getInstance().complete();
                    }
                });
    }
}
