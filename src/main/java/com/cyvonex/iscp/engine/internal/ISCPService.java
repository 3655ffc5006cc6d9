/*
 * Namespace interface that holds only the nested session callback, through which recording start
 * and stop, volume, results and errors are reported.
 */
package com.cyvonex.iscp.engine.internal;

/**
 * What the platform engine reports of one evaluation session.
 */
public interface ISCPService {

    interface EvaluateCallback {
        void onRecordStart();

        void onRecordStop();

        /**
         * @param result         the server's result JSON
         * @param recordFilePath the session's recording
         * @param wavFilePath    the file reported (uploaded) for it
         */
        void onResult(String result, String recordFilePath, String wavFilePath);

        void onVolume(float volume);

        /**
         * A numeric code plus a free-form message; nothing here fixes their values.
         */
        void onError(int code, String errorMsg);
    }
}
