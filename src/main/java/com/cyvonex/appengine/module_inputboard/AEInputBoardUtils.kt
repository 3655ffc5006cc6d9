/*
 * Holds the names the input-board service matches against, and builds a new set of method names on
 * every call.
 */
package com.cyvonex.appengine.module_inputboard

object AEInputBoardUtils {

    var AI_COURSE_INPUT_BOARD: String = "inputboard"

    var AE_ROOM_KIT_CALL_NATIVE: String = "callNative"

    fun getMethods(): Set<String>? {
        var methods: MutableSet<String> = HashSet()
        methods.add(AE_ROOM_KIT_CALL_NATIVE)
        return methods
    }

    /**
     * Always returns an empty set, so no inner methods are exposed.
     */
    fun getInnerMethods(): Set<String>? {
        var methods: Set<String> = HashSet()
        return methods
    }

}
