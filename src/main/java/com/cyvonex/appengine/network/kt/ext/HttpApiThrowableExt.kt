package com.cyvonex.appengine.network.kt.ext

import java.util.Collections
import java.util.WeakHashMap

private val failureCauses = Collections.synchronizedMap(WeakHashMap<Throwable, String>())
private val indexes = Collections.synchronizedMap(WeakHashMap<Throwable, Int>())

/**
 * Each throwable keeps its own values. Reading either property before it is set throws
 * IllegalStateException.
 */
var Throwable.httpApiFailureCause: String
    get() = failureCauses[this] ?: throw IllegalStateException("httpApiFailureCause is not set")
    set(value) { failureCauses[this] = value }
var Throwable.index: Int
    get() = indexes[this] ?: throw IllegalStateException("index is not set")
    set(value) { indexes[this] = value }
