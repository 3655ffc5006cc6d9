/*
 * Keeps one shared dispatcher with two separate listener lists, one for mini-program results and
 * one for the other responses WxRespHandler forwards. Each add ignores null and any listener
 * already in the list by reference, so registering the same object twice still yields one call.
 * Dispatch calls listeners in the order they were added, each with the same string. WxRespHandler
 * clears the matching list right after dispatching, so a listener must be added again before each
 * request whose result it wants.
 */
package com.cyvonex.app.wx;

import com.cyvonex.app.wx.iinterface.IDispatchListener;

import java.util.ArrayList;
import java.util.List;

public class WxDispatcher {

    private static WxDispatcher instance;

    public static WxDispatcher getInstance() {
        if (instance == null) {
            synchronized (WxDispatcher.class) {
                if (instance == null) {
                    instance = new WxDispatcher();
                }
            }
        }
        return instance;
    }

    private WxDispatcher() {
    }

    private List<IDispatchListener> miniProgramListeners = new ArrayList<>();

    public void addMiniProgramListener(IDispatchListener listener) {
        if (listener == null) {
            return;
        }
        // The check compares references, not equals, so two distinct listeners that are equal by
        // equals are both kept.
        for (IDispatchListener listener1 : miniProgramListeners) {
            if (listener1 == listener) {
                return;
            }
        }
        miniProgramListeners.add(listener);
    }

    public void clearMiniProgramListeners() {
        miniProgramListeners.clear();
    }

    public void dispatchMiniProgramData(String data) {
        for (IDispatchListener listener : miniProgramListeners) {
            listener.dispatchData(data);
        }
    }

    private List<IDispatchListener> commListeners = new ArrayList<>();

    public void addCommListener(IDispatchListener listener) {
        if (listener == null) {
            return;
        }
        for (IDispatchListener listener1 : commListeners) {
            if (listener1 == listener) {
                return;
            }
        }
        commListeners.add(listener);
    }

    public void clearCommListeners() {
        commListeners.clear();
    }

    public void dispatchCommData(String data) {
        for (IDispatchListener listener : commListeners) {
            listener.dispatchData(data);
        }
    }

}
