/*
 * Builds one log line from five parts in order, e.g. format("CAS", " [", "Net", "] ", "Loaded")
 * gives "CAS [Net] Loaded".
 */
package com.cleversolutions.ads.mediation

/**
 * Joins log parts: format(tag, " [", name, "] ", message).
 */
object LogFormatter {
    fun format(tag: String, open: String, name: String, close: String, message: String): String {
        return StringBuilder(tag).append(open).append(name).append(close).append(message).toString()
    }
}
