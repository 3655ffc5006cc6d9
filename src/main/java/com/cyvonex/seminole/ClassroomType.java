/*
 * Ordinals follow declaration order: ALTAR 0, INVOKER 1, ALTAR_V2 2.
 */
package com.cyvonex.seminole;

/**
 * The kind of classroom the engine joins.
 */
public enum ClassroomType {
    CLASSROOM_ALTAR,
    CLASSROOM_INVOKER,
    CLASSROOM_ALTAR_V2,
}
