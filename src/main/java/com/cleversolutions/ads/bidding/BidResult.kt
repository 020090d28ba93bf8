package com.cleversolutions.ads.bidding

import org.json.JSONObject

/**
 * Result of a failed bid or notice: code (0 internal, 2 no connection, 3 no fill/no bid), message
 * and the server response if any.
 */
class BidResult @JvmOverloads constructor(
    val code: Int,
    val message: String?,
    val response: JSONObject? = null
) {
    /**
     * Set by a consumer through markHandled; nothing here clears it back to false.
     */
    var isHandled = false
        private set

    fun markHandled() {
        isHandled = true
    }

    override fun toString() = "$message Code: $code"
}
