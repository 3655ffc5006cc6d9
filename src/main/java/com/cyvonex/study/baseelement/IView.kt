/*
 * Callbacks a screen implements for progress, error, no-network states and clicks.
 */
package com.cyvonex.study.baseelement

import android.view.View

interface IView {
    fun showProgress()
    fun hideProgress()
    fun noNetwork()
    fun error()
    fun clickEvent(v:View)
}
