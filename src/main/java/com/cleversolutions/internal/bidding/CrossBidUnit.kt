/*
 * Represents a network handled by another mediation as a bid unit: bid always fails at once with a
 * message naming mediationName, it never reports a received bid, and it cannot create an ad agent.
 */
package com.cleversolutions.internal.bidding

import com.cleversolutions.ads.bidding.BidRequest
import com.cleversolutions.ads.bidding.BidUnit
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.ads.mediation.MediationData

class CrossBidUnit(data: MediationData, val mediationName: String) :
        BidUnit(0, data) {


    override fun createAgent(): AdAgent = throw NotImplementedError()

    override fun bid(request: BidRequest) {
        onRequestFailed("Cross mediation: $mediationName")
    }


    override fun isBidReceived(): Boolean {
        return false
    }


}
