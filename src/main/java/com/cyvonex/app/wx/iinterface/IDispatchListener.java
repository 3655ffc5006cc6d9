/*
 * The data arrives as one string, and parsing it is left to the listener.
 */
package com.cyvonex.app.wx.iinterface;

/**
 * Receives the data of a WeChat response that the dispatcher routes to it.
 */
public interface IDispatchListener {
    void dispatchData(String data);
}
