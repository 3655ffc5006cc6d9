/*
 * Holds a response's code and message strings, both null until set.
 */
package com.cyvonex.appengine.network.base

open class BaseModelNoInfo {
    var code: String? = null
    var msg: String? = null
}
