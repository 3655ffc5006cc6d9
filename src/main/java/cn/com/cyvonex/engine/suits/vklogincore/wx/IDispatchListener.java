/*
 * One callback per code; implementations receive the raw string as it is handed on.
 */
package cn.com.cyvonex.engine.suits.vklogincore.wx;

/**
 * Receives the WeChat auth code that AuthListenerDispatcher hands on.
 */
public interface IDispatchListener {
    void dispatchData(String code);
}
