package com.cyvonex.study.utils;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Parameter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import io.reactivex.a.b.a_2;
import io.reactivex.e;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@Route(path="/system/disenable")
public class ToastService implements IProvider {
    @Override
    public void init(Context context) {

    }

    /**
     * The zero-delay timer hops onto the scheduler from a_2.a() before showing the toast; the type
     * parameter is unused.
     */
    public void method (@Parameter(name = "text") final String msg, @Parameter(name = "type") final String type) {
        e.timer(0L, TimeUnit.SECONDS).observeOn(a_2.a()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // An empty or null message shows nothing.
                ToastHelper.showLong(msg);
            }
        });
    }

}
