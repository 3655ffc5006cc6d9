/*
 * args carries the numbers that belong to the given type.
 */
package com.cyvonex.mp3record.callback;

/**
 * Information from the recorder: a type code, a message and numbers.
 */
public interface RecordInfoListener {
    void onRecordInfo(int type, String msg, long[] args);
}
