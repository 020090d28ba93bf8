/*
 * Writes SDK errors to the Android error log, either with a caller-built prefix and separate
 * cause, or under the tag "CAS".
 */
package com.cleversolutions.ads.bidding

import android.util.Log

/**
 * Logs caught errors of the SDK.
 */
object ErrorLogger {
    fun log(error: Throwable, prefix: StringBuilder, tag: String, cause: Throwable) {
        Log.e(tag, prefix.append(error.javaClass.name).append(": ").append(error.message).toString(), cause)
    }

    fun logError(error: Throwable, message: String) {
        Log.e("CAS", "$message: $error", error)
    }
}
