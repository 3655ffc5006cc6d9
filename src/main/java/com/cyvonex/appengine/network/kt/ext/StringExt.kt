/*
 * Parses digit-only strings to Long or Int, returning -1 for anything else, including overflow,
 * and treats empty or literal "null" text as null.
 */
package com.cyvonex.appengine.network.kt.ext

import android.text.TextUtils
import java.util.regex.Pattern

fun String.toLongNoException(): Long {
    // Signs are rejected here, so "-5" gives -1.
    if (!this.isNumber()) return -1
    return try {
        this.toLong()
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        -1
    }
}

fun String.toIntNoException(): Int {
    if (!this.isNumber()) return -1
    return try {
        this.toInt()
    } catch (e: NumberFormatException) {
        e.printStackTrace()
        -1
    }
}

fun String.isNumber(): Boolean {
    // Needed because [0-9]* also matches an empty string.
    return if (TextUtils.isEmpty(this)) false
    else Pattern.compile("[0-9]*").matcher(this).matches()
}

fun String.isNull() = this.isEmpty() || "null" == this
