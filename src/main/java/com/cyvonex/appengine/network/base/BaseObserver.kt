/*
 * Adapts an RxJava Observer into two callbacks: onNext forwards each item to onSuccess, and
 * onError tags the throwable with a failure cause before calling onFailure. Completion and
 * subscription are ignored, so subclasses implement only onSuccess and onFailure.
 */
package com.cyvonex.appengine.network.base

import android.text.TextUtils
import com.cyvonex.appengine.network.kt.ext.HttpApiWrongState
import com.cyvonex.appengine.network.kt.ext.httpApiFailureCause
import com.cyvonex.appengine.utils.ApplicationHelper
import com.cyvonex.appengine.utils.NetUtils
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseObserver<T> : Observer<T> {

    override fun onNext(baseModule: T & Any) {
        onSuccess(baseModule)
    }

    override fun onError(e: Throwable) {
        val message = e.message
        // Network availability is checked once per error and passed on independently of the
        // message match, so a connection-failure message can still arrive with isNoNet false.
        val isNoNet = !NetUtils.hasNetWorkConection(ApplicationHelper.getAppContext())
        if (!TextUtils.isEmpty(message)) {
            // Matching is case-sensitive on the message text; a null or empty message goes
            // straight to the generic cause.
            when {
                message!!.contains("No address") -> {
                    e.httpApiFailureCause = HttpApiWrongState.FAILURE_CAUSE_NO_NET
                    onFailure(e, isNoNet)
                    return
                }
                message.contains("failed to connect to") -> {
                    e.httpApiFailureCause = HttpApiWrongState.FAILURE_CAUSE_NO_NET
                    onFailure(e, isNoNet)
                    return
                }
            }
        }
        e.httpApiFailureCause = HttpApiWrongState.FAILURE_CAUSE_OHTHER
        onFailure(e, isNoNet)
    }

    override fun onComplete() {}
    override fun onSubscribe(d: Disposable) {}
    abstract fun onSuccess(baseModule: T)
    abstract fun onFailure(e: Throwable, isNoNet: Boolean)
}
