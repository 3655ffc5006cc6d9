/*
 * Maps each class state to an int code that runs 0 to 5 in declaration order.
 */
package com.cyvonex.nezha.bean;

public enum ClassStatus {
    LOCK_TOM(0), OPEN(1), SCHEDULED(2), NO_SHOW(3), NO_SHOW_SCHEDULED(4),
    LOCK_NEXT_WEEK(5);
    public int status;

    ClassStatus(int status) {
        this.status = status;
    }
}
