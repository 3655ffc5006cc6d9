/*
 * Sink for four tracking hooks. Each receives the evaluation parameters where they apply, plus a
 * free string, a request id or a JSON object.
 */
package com.cyvonex.libraryeva.core;

import com.cyvonex.libraryeva.model.EvaluateParam;

import org.json.JSONObject;

/**
 * Receives the evaluation's tracking events: engine and evaluation errors, successes and the
 * step log.
 */
public interface TrackListener {
    void doOnEnginCreateError(String other);

    void doOnEvaluateError(EvaluateParam param, String other);

    void doOnEvaluateSuccess(EvaluateParam param, String requestId);

    void doOnEvaluationLog(EvaluateParam param, JSONObject object);
}
