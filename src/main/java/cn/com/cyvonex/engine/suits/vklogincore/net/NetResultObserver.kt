/*
 * Adapts LiveData NetResult updates to two callbacks: a success calls onSuccess without the data,
 * and anything else calls onFailure with the result's code and message.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import androidx.lifecycle.Observer

abstract class NetResultObserver : Observer<NetResult<*>> {

    override fun onChanged(t: NetResult<*>) {
        onResult(t)
    }

    fun onResult(netResult: NetResult<*>) {
        if (netResult.isSuccess) {
            onSuccess()
        } else {
            onFailure(netResult.code, netResult.msg)
        }
    }

    abstract fun onSuccess()

    abstract fun onFailure(code: Int, msg: String?)

}
