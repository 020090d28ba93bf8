package com.cleversolutions.ads.bidding

/**
 * Loss notice: code (102 lost to a bid, 103 lost to the waterfall), the winning price and network.
 */
class BidNotice(val code: Int, val price: Double, val net: String)
