package com.cyvonex.appengine.network.kt.ext

import kotlin.properties.Delegates

/**
 * Reading either property before it is set throws IllegalStateException.
 */
var Throwable.httpApiFailureCause: String by Delegates.notNull()
var Throwable.index: Int by Delegates.notNull()
