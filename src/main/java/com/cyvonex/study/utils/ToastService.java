/*
 * Offers a toast action as an ARouter provider registered under a route path, so callers can find
 * it by that path. method moves onto the Android main thread and hands the text to
 * ToastHelper.showLong, which ignores empty text.
 */
package com.cyvonex.study.utils;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Parameter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Route(path="/system/disenable")
public class ToastService implements IProvider {
    /**
     * Nothing to set up; ARouter calls this once when it first creates the provider.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * The zero-delay timer hops onto the main-thread scheduler before showing the toast; the type
     * parameter is unused.
     */
    public void method (@Parameter(name = "text") final String msg, @Parameter(name = "type") final String type) {
        // The timer emits a single value and then completes, so the subscription ends after one
        // toast even though its Disposable is not kept.
        Observable.timer(0L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                ToastHelper.showLong(msg);
            }
        });
    }

}
