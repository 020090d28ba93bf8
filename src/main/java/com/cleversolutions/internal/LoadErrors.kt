package com.cleversolutions.internal

/** Messages of the load and show error codes. */
internal object LoadErrors {
    private val messages = mapOf(
        0 to "Internal error",
        2 to "No internet connection detected",
        3 to "No Fill",
        6 to "Invalid configuration",
        1001 to "Ad are not ready",
        1002 to "Manager is disabled",
        2001 to "Interval between impressions has not passed",
        2002 to "Another ad is already displayed",
        2003 to "Application is paused"
    )

    /**
     * Unknown codes get a generic text. Example: 1003 gives "Error 1003".
     */
    fun getMessage(code: Int): String = messages[code] ?: "Error $code"

    /** The code of a message made by [getMessage]; 0 for any other text. */
    fun codeOf(message: String): Int = messages.entries.firstOrNull { it.value == message }?.key ?: 0
}

/** Show failures reach AdCallback.onShowFailed as the error message. */
internal object MediationFactory {
    fun createFailure(code: Int): String = LoadErrors.getMessage(code)
}
