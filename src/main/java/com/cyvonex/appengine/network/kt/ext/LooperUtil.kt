/*
 * Reports whether the calling thread runs the main looper.
 */
package com.cyvonex.appengine.network.kt.ext

import android.os.Looper

fun currentThreadIsMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()
