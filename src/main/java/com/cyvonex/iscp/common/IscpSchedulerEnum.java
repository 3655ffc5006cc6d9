/*
 * Its single constant hands out RxJava's new-thread scheduler, so each subscription runs on a
 * fresh thread.
 */
package com.cyvonex.iscp.common;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The scheduler on which the platform's HTTP results are delivered.
 */
public enum IscpSchedulerEnum {
    NEW;

    public Scheduler getScheduler() {
        return Schedulers.newThread();
    }
}
