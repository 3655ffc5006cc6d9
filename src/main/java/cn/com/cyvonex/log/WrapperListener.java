/*
 * Fan-out listener: one instance is handed to the native log store, and each onFull or onError is
 * forwarded in order to every registered listener. The copy-on-write list lets callbacks iterate
 * while listeners are added or cleared on another thread.
 */
package cn.com.cyvonex.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WrapperListener implements LogStore.LogStoreListener {

    private List<LogStore.LogStoreListener> mListeners = new CopyOnWriteArrayList<>();

    WrapperListener(LogStore.LogStoreListener logStoreListener) {
        if(logStoreListener!=null) {
            mListeners.add(logStoreListener);
        }
    }

    void addLogListener(LogStore.LogStoreListener logStoreListener) {
        // Skips null and duplicates, so a listener added twice is still called once per event.
        if (logStoreListener != null && !mListeners.contains(logStoreListener)) {
            mListeners.add(logStoreListener);
        }
    }

    boolean removeLogListener(LogStore.LogStoreListener logStoreListener) {
        return mListeners.remove(logStoreListener);
    }

    void clear() {
        this.mListeners.clear();
    }

    @Override
    public void onFull(String logPath, boolean zipped) {
        for (LogStore.LogStoreListener listener : mListeners) {
            listener.onFull(logPath, zipped);
        }
    }

    @Override
    public void onError() {
        for (LogStore.LogStoreListener listener : mListeners) {
            listener.onError();
        }
    }
}
