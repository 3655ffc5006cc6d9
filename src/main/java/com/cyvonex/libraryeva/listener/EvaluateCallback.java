/*
 * Takes typed EvResult and EvError objects, unlike the string-and-code callback nested in
 * ISCPService.
 */
package com.cyvonex.libraryeva.listener;

import com.cyvonex.libraryeva.model.EvError;
import com.cyvonex.libraryeva.model.EvResult;

/**
 * One evaluation as the app sees it, on the main thread: recording started and stopped, volume,
 * each result, or an error that ends it.
 */
public interface EvaluateCallback {
    void onRecordStart();

    void onRecordStop();

    void onVolume(float volume);

    void onResult(EvResult result);

    void onError(EvError error);
}
