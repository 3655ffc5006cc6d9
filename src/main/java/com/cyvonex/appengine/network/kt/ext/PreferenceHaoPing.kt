/*
 * Same typed delegate as Preference, but values live in a separate preferences file and the type
 * bound is non-null, so a null default cannot be passed. The default's runtime type picks the
 * getter and setter. Only Long, String, Int, Boolean and Float are accepted; any other type throws
 * IllegalArgumentException.
 */
package com.cyvonex.appengine.network.kt.ext

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

class PreferenceHaoPing<T : Any>(private val context: Context, private val name: String, private val default: T) {
    private val prefs: SharedPreferences by lazy {
        // Mode 0 is Context.MODE_PRIVATE; this file differs from DelegatesExt.SHARE_PRE_FILE_NAME,
        // so keys here never collide with Preference's.
        context.getSharedPreferences("shareName", 0)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return findPreference(name, default)
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putPreference(name, value)
    }

    @Suppress("UNCHECKED_CAST")
    private fun findPreference(name: String, o: T): T {
        val result = with(prefs){
            when (o) {
                is Long -> getLong(name, o)
                is String -> getString(name, o)
                is Int -> getInt(name, o)
                is Boolean -> getBoolean(name, o)
                is Float -> getFloat(name, o)
                else -> throw IllegalArgumentException("This type can be saved into Preferences")
            }
        }

        return result as T
    }

    @SuppressLint("CommitPrefEdits")
    private fun putPreference(name: String, value: T) {
        with(prefs.edit()) {
            when (value) {
                is Long -> putLong(name, value)
                is String -> putString(name, value)
                is Int -> putInt(name, value)
                is Boolean -> putBoolean(name, value)
                is Float -> putFloat(name, value)
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }
        }.apply()
    }
}
