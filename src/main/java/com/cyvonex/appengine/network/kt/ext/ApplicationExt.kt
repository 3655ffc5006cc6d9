/*
 * Looks up the name of one of this app's running processes by its pid and tells whether that
 * process is the main one, whose name equals the package name.
 */
package com.cyvonex.appengine.network.kt.ext

import android.app.ActivityManager
import android.app.Application
import android.content.Context

fun Application.processNameByProcessId(processId: Int): String {
    val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processes = activityManager.runningAppProcesses

    for (process in processes) {
        if (processId == process.pid) {
            return process.processName
        }
    }

    // No matching pid gives an empty name, which never equals the package name, so
    // thisProcessIsMain then returns false.
    return ""
}

fun Application.thisProcessIsMain(processId: Int): Boolean {
    val name = processNameByProcessId(processId)
    return name == this.applicationContext.packageName

}
