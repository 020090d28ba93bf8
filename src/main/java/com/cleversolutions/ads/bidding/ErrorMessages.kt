package com.cleversolutions.ads.bidding

/**
 * Starts the prefix of an error log line: message + separator.
 */
object ErrorMessages {
    /**
     * Returns a fresh builder; e.g. ("Load", ": ") starts "Load: ".
     */
    fun format(message: String, separator: String): StringBuilder =
        StringBuilder(message).append(separator)
}
