/*
 * Receives only the state name, without ISApiObserver's error code or message.
 */
package com.cyvonex.raptor.interfaces;

/**
 * Classroom state names from the engine (VK_CLASSROOM_STATE_*, ENTER_ROOM_SUCCESS, ...).
 */
public interface ClassroomStateCallback {
    void onClassroomState(String state);
}
