package com.cleversolutions.ads.mediation

/**
 * Internal events of the mediation engine.
 */
object MediationInternalEvents {
    /**
     * Receives one agent impression per call; kind separates bidding from waterfall units.
     */
    interface Handler {
        /** kind: 1 bidding unit, 2 waterfall unit. */
        fun notifyImpression(agent: MediationAgent, kind: Int)
    }
}
