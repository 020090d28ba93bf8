/*
 * Base for content of a shown ad. It tracks shown, impressed and completed states in one bitmask,
 * so each report is made at most once per show. Events go to the AdCallback through a fresh
 * CallbackRunner, and to AdStatistics through reportEvent. Subclasses call reportShown,
 * reportImpression and onClicked while an ad is on screen. markFinished and onShowFailed set all
 * three bits at once. The callback can be swapped or cleared with setCallback, and later
 * dispatches read the current value.
 */
package com.cleversolutions.internal.content

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.ImpressionCallback
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.internal.AdStatistics
import com.cleversolutions.internal.RevenueFormatter
import com.cleversolutions.internal.mediation.AdRequestController
import com.cleversolutions.internal.mediation.MediationManager

internal abstract class AdContent(
    val controller: AdRequestController,
    private var callback: AdCallback?
) {
    /**
     * Bitmask of FLAG_SHOWN, FLAG_IMPRESSED and FLAG_COMPLETED; for example, 0b0101 means shown
     * and completed but no impression reported yet.
     */
    private var stateFlags = 0

    fun callback() = callback

    fun setCallback(newCallback: AdCallback?) {
        callback = newCallback
    }

    fun isShown() = stateFlags and FLAG_SHOWN == FLAG_SHOWN

    fun isCompleted() = stateFlags and FLAG_COMPLETED == FLAG_COMPLETED

    fun clearImpressionFlag() {
        // Clears only the impression bit, so the next reportImpression reports again while the
        // shown and completed bits stay.
        stateFlags = stateFlags and FLAG_IMPRESSED.inv()
    }

    fun markCompleted() {
        stateFlags = stateFlags or FLAG_COMPLETED
    }

    protected fun reportEvent(event: String, agent: AdAgent) {
        // Events are skipped in test mode and for agents with no network name; the next line also
        // skips them when the controller has no ads manager.
        if (MediationManager.isTest() == true || agent.network.isEmpty())
            return

        val config = controller.adsManager?.config ?: return
        AdStatistics.trackEvent(agent, event, config.waterfallName)
    }

    /**
     * Reports that the ad was shown.
     */
    fun reportShown(agent: AdAgent) {
        if (stateFlags and FLAG_SHOWN == FLAG_SHOWN) return // Already shown
        // The bit is set before dispatch, so a repeated call during the same show returns early.
        stateFlags = stateFlags or FLAG_SHOWN

        // The agent's shownTimeMs divided by 1000 becomes the impression price of the info passed
        // to onShown.
        val shownAdInfo = ShownAdInfo(agent, agent.shownTimeMs / 1000.0, agent.format)
        // Logs the creative id when the agent gives one, otherwise just "Shown".
        shownAdInfo.creativeId?.apply { agent.logInfo("Shown creative: $this") }
            ?: agent.logInfo("Shown")
        CallbackRunner(callback).dispatch(CallbackRunner.CODE_SHOWN, shownAdInfo)
    }

    /**
     * Report ad impression.
     * @see [reportShown]
     */
    fun reportImpression(agent: AdAgent, impressionPrice: Double, format: Int) {
        if (stateFlags and FLAG_IMPRESSED == FLAG_IMPRESSED) return // Impression already reported
        stateFlags = stateFlags or FLAG_IMPRESSED

        val shownAdInfo = ShownAdInfo(agent, impressionPrice, format)
        agent.logInfo("Impression: " + RevenueFormatter.format(shownAdInfo.revenueDollars))

        // Send revenue
        shownAdInfo.reportRevenue(agent.context)
        if (callback is ImpressionCallback) {
            CallbackRunner(callback)
                .dispatch(CallbackRunner.CODE_IMPRESSION, shownAdInfo)
        }
    }

    /**
     * When user click to ad advertising.
     */
    open fun onClicked(agent: AdAgent) {
        agent.logInfo("Click")
        reportEvent("Click", agent)
        CallbackRunner(callback).dispatch(CallbackRunner.CODE_CLICKED, Unit)
    }

    open fun markFinished(agent: AdAgent) {
        // Sets all three bits, so later reportShown and reportImpression calls return early until
        // clearImpressionFlag.
        stateFlags = 0b0111 // Shown, impressed and completed
    }

    open fun onShowFailed(agent: AdAgent, error: String) {
        stateFlags = 0b0111 // Shown, impressed and completed
    }

    companion object {
        private const val FLAG_SHOWN = 1 shl 0 // Binary 0001 - Ad shown
        private const val FLAG_IMPRESSED = 1 shl 1 // Binary 0010 - Ad impression tracked
        private const val FLAG_COMPLETED = 1 shl 2 // Binary 0100 - Ad completed
    }
}
