/*
 * Keeps one process-wide list of login listeners and hands each one the authorization code string
 * when notifyListeners runs. Each listener is added at most once, and clearListeners empties the
 * list; the WeChat response handler calls it right after notifying.
 */
package cn.com.cyvonex.engine.suits.vklogincore.wx;

import java.util.ArrayList;
import java.util.List;

/**
 * WE CHAT auth listener dispatcher
 *
 */
public class AuthListenerDispatcher {

    private static AuthListenerDispatcher instance;

    private List<IDispatchListener> listeners = new ArrayList<>();

    private AuthListenerDispatcher() {
    }

    public static AuthListenerDispatcher getInstance() {
        if (instance == null) {
            synchronized (AuthListenerDispatcher.class) {
                if (instance == null) {
                    instance = new AuthListenerDispatcher();
                }
            }
        }
        return instance;
    }

    public void addListener(IDispatchListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are found by reference, not equals, so two distinct but equal listener
        // objects are both kept.
        for (IDispatchListener item : listeners) {
            if (item == listener) {
                return;
            }
        }
        listeners.add(listener);
    }

    public void removeListener(IDispatchListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void notifyListeners(String code) {
        for (IDispatchListener listener : listeners) {
            listener.dispatchData(code);
        }
    }
}
