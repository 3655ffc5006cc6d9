/*
 * Factory functions for the property delegates, plus the preferences file name that Preference
 * reads and writes; PreferenceHaoPing uses its own file.
 */
package com.cyvonex.appengine.network.kt.ext

import android.content.Context

object DelegatesExt {
    fun <T> notNullSingleValue(): NotNullSingleValueVar<T> = NotNullSingleValueVar()
    fun <T : Any> preference(context: Context, name: String, o: T) = Preference(context, name, o)
    fun <T : Any> preferenceHaoPing(context: Context, name: String, o: T) = PreferenceHaoPing(context, name, o)
    const val SHARE_PRE_FILE_NAME = "base_core_share"
}
