/*
 * Ordinals follow declaration order: teacher 0, student 1, parent 2.
 */
package com.cyvonex.seminole;

/**
 * Which app the engine runs in.
 */
public enum AppType {
    APP_TEACHER,
    APP_STUDENT,
    APP_PARENT,
}
