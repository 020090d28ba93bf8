package com.cleversolutions.ads

/** Events of one shown ad, delivered on the main thread. */
interface AdCallback {
    fun onShown(ad: AdInfo)
    fun onShowFailed(message: String)
    fun onClicked()
    fun onComplete()
    fun onClosed()
}

/** An [AdCallback] that also receives the impression with its revenue. */
interface ImpressionCallback : AdCallback {
    /**
     * Called in addition to onShown.
     */
    fun onImpression(ad: AdInfo)
}

/** Load results of every ad type of a manager. */
interface AdLoadCallback {
    fun onAdLoaded(type: AdChoice)
    fun onAdFailedToLoad(type: AdChoice, error: String)
}

/**
 * Receives the mediation agent behind each impression, where AdCallback receives an AdInfo.
 */
interface AdEventListener {
    fun onImpression(agent: com.cleversolutions.ads.mediation.MediationAgent)
}
