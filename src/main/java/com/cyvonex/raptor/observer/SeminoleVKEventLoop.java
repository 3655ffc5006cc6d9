/*
 * Lets the engine hand work to the Android main thread by wrapping each worker in a one-shot
 * RxJava observable.
 */
package com.cyvonex.raptor.observer;

import com.cyvonex.raptor.SeminoleCallBack;
import com.cyvonex.seminole.ISAsyncWorker;
import com.cyvonex.seminole.ISEventLooper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SeminoleVKEventLoop extends ISEventLooper {
    SeminoleCallBack callBack;

    public SeminoleVKEventLoop(SeminoleCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void post(final ISAsyncWorker worker) {
        // The observable emits nothing; its only job is to call worker.execute() when it is
        // subscribed.
        Observable.create(new Observable.OnSubscribe<ISAsyncWorker>() {
            @Override
            public void call(Subscriber<? super ISAsyncWorker> subscriber) {
                worker.execute();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();

    }

}
