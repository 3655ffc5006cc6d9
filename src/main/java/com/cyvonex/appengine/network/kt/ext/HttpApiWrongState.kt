/*
 * String tags stored in Throwable.httpApiFailureCause to say why a request failed.
 */
package com.cyvonex.appengine.network.kt.ext

/**
 *异常类型
 */
object HttpApiWrongState {
    val FAILURE_CAUSE_NO_NET = "noNet"
    val FAILURE_CAUSE_WRONGSTATE = "wrongState"
    val FAILURE_CAUSE_NO_INFO = "noInfo"
    val FAILURE_CAUSE_OHTHER = "ONTHER"
}
