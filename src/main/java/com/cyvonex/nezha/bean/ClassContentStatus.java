/*
 * Maps each content state to a fixed int code. Declaration order differs from code order, so
 * ordinal() does not equal status.
 */
package com.cyvonex.nezha.bean;

public enum ClassContentStatus {
    FINISHED(0),
    FINISHEDLAST(3),
    OPEN(1),
    OPENFIRST(4),
    LOCK(2);

    public int status;

    ClassContentStatus(int status) {
        this.status = status;
    }
}
