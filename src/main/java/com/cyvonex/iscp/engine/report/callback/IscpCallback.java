/*
 * Generic two-outcome callback: success carries a typed value, failure carries nothing.
 */
package com.cyvonex.iscp.engine.report.callback;

/**
 * End of a report to the platform: its data (the uploaded file's URL), or failure.
 */
public interface IscpCallback<T> {
    void onSuccess(T data);

    void onFail();
}
