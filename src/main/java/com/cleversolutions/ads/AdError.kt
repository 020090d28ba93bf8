package com.cleversolutions.ads

import com.cleversolutions.internal.LoadErrors

/** An error [code] with its message; built from a message, the code is looked up from the text. */
class AdError(val code: Int) {
    /**
     * Only the code is stored. The message property gives the standard text for that code, not the
     * text passed in.
     */
    constructor(message: String) : this(LoadErrors.codeOf(message))

    val message: String get() = LoadErrors.getMessage(code)

    override fun toString() = message
}
