/*
 * Three no-argument outcomes, so a listener learns only which way the request ended.
 */
package com.cyvonex.app.lib.rc.iinterface;

/**
 * Hears how a whole remote-config request ended.
 */
public interface RemoteConfigRequestProcessListener {
    void onSuccess();

    void onError();

    void onException();
}
