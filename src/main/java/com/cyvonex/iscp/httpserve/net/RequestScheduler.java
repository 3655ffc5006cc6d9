/*
 * A base class giving request clients one helper that moves an Observable's subscription and
 * unsubscription onto the io scheduler and its emissions onto a scheduler the caller chooses,
 * falling back to IscpConfig.DEFAULT_Scheduler when null is passed.
 */
package com.cyvonex.iscp.httpserve.net;

import com.cyvonex.iscp.common.IscpConfig;
import com.cyvonex.iscp.common.IscpSchedulerEnum;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RequestScheduler {

    protected  <T> Observable<T> applySchedulers(Observable<T> upstream,
                                                                  IscpSchedulerEnum ise) {
        if(ise == null) {
            ise = IscpConfig.DEFAULT_Scheduler;
        }
        Observable<T> observable =upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(ise.getScheduler());
        return observable;
    }
}
