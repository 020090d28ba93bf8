package com.cleversolutions.ads.mediation

/**
 * Starts a log message builder.
 */
object LogMessage {
    /**
     * Returns a new mutable builder seeded with text; callers append the rest.
     */
    fun begin(text: String): StringBuilder = StringBuilder(text)
}
