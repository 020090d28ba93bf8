package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationData

/**
 * Agent with a fixed price that reports itself as loaded from the start.
 */
class EcpmBannerInfo(info: MediationData, private val ecpm: Double) : MediationAgent(info) {

    init {
        // Starts in loading state 1 instead of the base default.
        loadingState = 1
    }

    override fun getPrice(): Double {
        return ecpm
    }

    override val isBiddingAgent: Boolean
        get() = false

    override val bidId: String?
        get() = null

    override val isRewardedAd: Boolean
        get() = false

}
