package com.cyvonex.appengine.network.kt.ext

import kotlin.reflect.KProperty

/**
 * Delegate whose value must be set before it is read and can be set only once.
 */

class NotNullSingleValueVar<T> {

    private var value: T? = null

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("${property.name} not initialized")
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        // A second set throws even when the value is equal, so the delegate can be assigned only
        // once.
        this.value = if (this.value == null) value else throw IllegalStateException("${property.name} already initialized")
    }
}
