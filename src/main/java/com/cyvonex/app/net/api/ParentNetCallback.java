/*
 * Generic over the parsed result type. Failures pass a code next to the throwable, so a handler
 * can branch on the code without unpacking the exception.
 */
package com.cyvonex.app.net.api;

/**
 * What a parent-app request reports; the boolean hooks return true when they handled the failure.
 */
public interface ParentNetCallback<T> {
    void onSuccess(T result);

    boolean onBusinessError(int code, ParentBusinessException exception);

    boolean onException(int code, Throwable throwable);
}
