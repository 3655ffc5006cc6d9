/*
 * Relays signalling events from the engine to a SeminoleCallBack, passing the command, error code
 * and message unchanged; nothing is sent when the callback is null.
 */
package com.cyvonex.raptor.observer;

import com.cyvonex.raptor.SeminoleCallBack;
import com.cyvonex.raptor.util.Logger2;
import com.cyvonex.seminole.ISSignalObserver;

public class SeminoleSignalObserver extends ISSignalObserver {
    SeminoleCallBack callBack;

    public SeminoleSignalObserver(SeminoleCallBack callBack) {
        super();
        this.callBack = callBack;
    }

    @Override
    public void onSignalState(String appCmd, int errorCode, String msg) {
        // Signal-state events are forwarded without any log line.
        if (callBack != null) {
            callBack.onSignalState(appCmd, errorCode, msg);
        }
    }

    @Override
    public void onRemoteAppData(String appCmd, int errorCode, String msg) {
        // The log line is built even though Logger2 discards it.
        Logger2.info("onRemoteAppData----" + appCmd + "----appdata:" + msg);
        if (callBack != null) {
            callBack.onRemoteAppData(appCmd, errorCode, msg);
        }
    }

}
