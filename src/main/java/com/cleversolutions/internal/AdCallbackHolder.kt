package com.cleversolutions.internal

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.internal.content.InterstitialContent
import com.cleversolutions.internal.mediation.AdsManagerImpl

/** The callback set by AdsManager.setAdCallback, kept with its manager. */
internal class AdCallbackHolder(val manager: AdsManagerImpl, val callback: AdCallback) {

    /**
     * Drops this callback; with [notify] the ad on screen is finished the way its close does, so
     * the callback of that show hears onClosed once and the next show is allowed.
     */
    fun destroy(notify: Boolean) {
        // Clears current only while it still holds this holder, so destroying an older holder
        // keeps a newer callback.
        if (current === this) current = null
        if (!notify) return
        val content = InterstitialContent.getActive() ?: return
        // Nothing is finished when no full-screen content is active or it has no agent.
        content.markFinished(InterstitialContent.agentOf(content) ?: return)
    }

    companion object {
        @Volatile
        var current: AdCallbackHolder? = null

        /** The callback stored by [manager], used by its full-screen shows that have none of their own. */
        fun callbackOf(manager: AdsManagerImpl?): AdCallback? =
            current?.takeIf { it.manager === manager }?.callback
    }
}
