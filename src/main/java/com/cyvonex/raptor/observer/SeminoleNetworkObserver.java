/*
 * Translates the engine's connection-state events into the app's own NetWorkCallBack.LinkState
 * values and forwards them with the message unchanged. Three states are mapped; any other value,
 * including null, is dropped.
 */
package com.cyvonex.raptor.observer;

import com.cyvonex.raptor.SeminoleCallBack;
import com.cyvonex.raptor.interfaces.NetWorkCallBack;
import com.cyvonex.seminole.ISNetworkObserver;
import com.cyvonex.seminole.LinkState;

public class SeminoleNetworkObserver extends ISNetworkObserver {
    SeminoleCallBack seminoleCallBack;

    public SeminoleNetworkObserver(SeminoleCallBack seminoleCallBack) {
        this.seminoleCallBack = seminoleCallBack;
    }

    @Override
    public void onConnectionState(LinkState linkState, String message) {
        // With no callback the event is dropped before any mapping is done.
        if(seminoleCallBack==null){
            return;
        }
        // States are compared by reference, so a null linkState matches no branch and nothing is
        // sent.
        if(linkState== LinkState.CONNECTING){
            seminoleCallBack.onConnectionState(NetWorkCallBack.LinkState.CONNECTING,message);
        }else if(linkState== LinkState.CONNECTED){
            seminoleCallBack.onConnectionState(NetWorkCallBack.LinkState.CONNECTED,message);
        }else if(linkState== LinkState.UNCONNECTED){
            seminoleCallBack.onConnectionState(NetWorkCallBack.LinkState.UNCONNECTED, message);
        }
    }
}
