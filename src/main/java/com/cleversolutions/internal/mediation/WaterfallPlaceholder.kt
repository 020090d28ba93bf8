package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationData

/**
 * A waterfall slot of any ad type before its network agent is created: the network entry with its
 * configured eCPM, in state 1 (not created) until the waterfall replaces it with the agent.
 */
class WaterfallPlaceholder(info: MediationData, private val ecpm: Double) : MediationAgent(info) {

    init {
        // Starts in loading state 1 instead of the base default.
        loadingState = 1
    }

    override fun getPrice(): Double {
        // There is no bid, so the configured eCPM serves as the price used to rank this slot.
        return ecpm
    }

    /**
     * A placeholder never takes part in bidding, so it has no bid id and never reports a rewarded
     * ad.
     */
    override val isBiddingAgent: Boolean
        get() = false

    override val bidId: String?
        get() = null

    override val isRewardedAd: Boolean
        get() = false

}
