package com.cleversolutions.ads.bidding

import org.json.JSONObject

/**
 * One bid of an OpenRTB response: price, ad markup, ids and the win/loss notice URLs.
 */
class BidResponse @JvmOverloads constructor(
    val price: Double,
    val adm: String? = null,
    val id: String? = null,
    val nurl: String? = null,
    val lurl: String? = null
) {
    companion object {
        /** The first bid of the first seat, or null. */
        @JvmStatic
        fun parse(response: JSONObject): BidResponse? {
            // A missing or empty seatbid or bid array gives null rather than a zero-price bid.
            val bid = response.optJSONArray("seatbid")?.optJSONObject(0)
                ?.optJSONArray("bid")?.optJSONObject(0) ?: return null
            // Absent fields become 0.0 or empty strings, never null, which is why the notice URLs
            // are checked with isNullOrEmpty.
            return BidResponse(
                bid.optDouble("price", 0.0), bid.optString("adm", ""), bid.optString("id", ""),
                bid.optString("nurl", ""), bid.optString("lurl", "")
            )
        }
    }
}
