/*
 * Contract of a pluggable engine: start takes an upload callback and returns an Observable of
 * messages, stop and reset control the session, and getStatus reports an int state.
 */
package com.cyvonex.libraryeva.core.engin;

import com.cyvonex.libraryeva.listener.UploadCallback;
import com.cyvonex.libraryeva.model.EvMessage;
import com.cyvonex.libraryeva.model.EvaluateParam;

import rx.Observable;

/**
 * A speech evaluation engine: start emits the engine's messages (started, volume, stoped,
 * result) and completes when the evaluation ends.
 */
public interface EvaluateEngin {
    Observable<EvMessage> start(EvaluateParam param, UploadCallback uploadCallback);

    void stop();

    void reset();

    /**
     * A bare int; no status constants are declared here.
     */
    int getStatus();
}
