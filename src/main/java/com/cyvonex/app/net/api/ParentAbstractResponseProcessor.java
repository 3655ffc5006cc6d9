/*
 * Adapts an Rx Subscriber to ParentNetCallback: onNext forwards each result to onSuccess,
 * onCompleted does nothing, and onError sorts the throwable into a network, HTTP, business or
 * other failure. In each case the callback's onBusinessError or onException is offered the error
 * first, and only when it returns false does the abstract handleError or handleException run.
 */
package com.cyvonex.app.net.api;

import java.io.IOException;

import me.lanvitia.lib.network.BusinessException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class ParentAbstractResponseProcessor<T> extends Subscriber<T> implements ParentNetCallback<T> {

    public static final int STATUS_CODE_OK = 200;
    public static final int STATUS_CODE_UNKNOWN = -1;

    @Override
    public final void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Network I/O failures carry no HTTP status, so they are reported with STATUS_CODE_UNKNOWN
        // (-1).
        if (e instanceof IOException) {
            if (!onException(STATUS_CODE_UNKNOWN, e))
                handleException(e);
        } else if (e instanceof HttpException) {
            HttpException exception = (HttpException) e;
            try {
                ParentBusinessException businessException = new ParentBusinessException(exception);
                if (!onBusinessError(exception.code(), businessException)) {
                    handleError(exception.code(), businessException);
                }
            } catch (Exception e1) {
                // If the HTTP error body cannot be turned into a business exception, the HTTP
                // exception is reported instead, together with the HTTP code.
                if (!onException(exception.code(), exception)) {
                    handleException(exception);
                }
            }
        } else if (e instanceof BusinessException) {
            BusinessException businessException = (BusinessException) e;
            // A BusinessException comes with a successful HTTP response, so it is reported with
            // STATUS_CODE_OK (200); the callback gets a converted ParentBusinessException while
            // handleError gets the original.
            if (!onBusinessError(STATUS_CODE_OK, new ParentBusinessException(businessException.getCode(), businessException.getMessage()))) {
                handleError(STATUS_CODE_OK, e);
            }
        } else if (e instanceof ParentBusinessException) {
            ParentBusinessException businessException = (ParentBusinessException) e;
            if (!onBusinessError(STATUS_CODE_OK, businessException)) {
                handleError(STATUS_CODE_OK, e);
            }
        } else if (!onException(STATUS_CODE_UNKNOWN, e))
            handleException(e);
    }

    @Override
    public final void onNext(T result) {
        onSuccess(result);
    }

    /**
     * http请求发生运行时异常时的处理
     */
    protected abstract void handleException(Throwable e);

    protected abstract void handleError(int code, Throwable e);
}
