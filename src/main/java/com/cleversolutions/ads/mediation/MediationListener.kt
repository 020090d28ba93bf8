package com.cleversolutions.ads.mediation

/**
 * Told when a network adapter finished its initialization (with success or error).
 */
interface MediationListener {
    /**
     * Called on success and on error alike, so the call alone does not mean success.
     */
    fun onAdapterReady(adapter: MediationAdapter)
}
