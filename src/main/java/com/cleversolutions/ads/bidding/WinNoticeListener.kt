/*
 * Receives the result of a win notice: a JSON response or a BidResult error.
 */
package com.cleversolutions.ads.bidding

import org.json.JSONObject

interface WinNoticeListener {
    fun onResponse(response: JSONObject)
    fun onError(error: BidResult)
}
