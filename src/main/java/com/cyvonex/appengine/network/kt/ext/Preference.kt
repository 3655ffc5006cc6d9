/*
 * Property delegate that stores one value under a fixed key in the preferences file named by
 * DelegatesExt. The runtime type of the default picks the typed getter and setter, so only Long,
 * String, Int, Boolean and Float work. Any other type, including a null default or null value,
 * throws IllegalArgumentException.
 */
package com.cyvonex.appengine.network.kt.ext

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

class Preference<T>(private val context: Context, private val name: String, private val default: T) {
    /**
     * Opened lazily on first read or write, so constructing the delegate does not touch storage.
     */
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(DelegatesExt.SHARE_PRE_FILE_NAME, Context.MODE_PRIVATE)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return findPreference(name, default)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    private fun findPreference(name: String, o: T): T = with(prefs) {
        val res: Any = when (o) {
            is Long ->  getLong(name, o)
            is String ->  getString(name, o)
            is Int ->  getInt(name, o)
            is Boolean ->  getBoolean(name, o)
            is Float ->  getFloat(name, o)
            else -> throw IllegalArgumentException("This type can be saved into Preferences")
        }
        // The cast holds because each branch calls the getter matching the default's own type.
        res as T
    }

    @SuppressLint("CommitPrefEdits")
    fun putPreference(name: String, value: T) = with(prefs.edit()) {
        when (value) {
            is Long ->  putLong(name, value)
            is String ->  putString(name, value)
            is Int ->  putInt(name, value)
            is Boolean ->  putBoolean(name, value)
            is Float ->  putFloat(name, value)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }
    }.apply()
}
