package com.cleversolutions.internal.content

import android.content.Context
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.bidding.ErrorLogger
import com.cleversolutions.ads.bidding.ErrorMessages
import com.cleversolutions.internal.AdStatistics
import com.cleversolutions.internal.mediation.MediationManager

/**
 * Represent the showed advertising.
 */

internal class ShownAdInfo internal constructor(
    ad: AdInfo,
    elapsedSecond: Double,
    override val format: Int
) : AdInfo {

    override val adType = ad.adType
    override val network = ad.network
    override val creativeId = try {
        ad.creativeId
    } catch (th: Throwable) {
        ErrorLogger.log(
            th, ErrorMessages.format("[${ad.network}] Get creative ID failed", ": "), "CAS", th
        )
        null
    }
    override val title = ad.title
    override val idInNetwork = ad.idInNetwork
    override val priority = ad.priority
    override val revenue: Double = ad.revenue
    /**
     * Format 2 carries no revenue; otherwise share times seconds, rounded to 6 decimals, e.g.
     * 0.002 × 1.5 s = 0.003.
     */
    val revenueDollars: Double = if (format == 2)
        0.0 else Math.rint(AdStatistics.sharePercent() * elapsedSecond * 1E06) / 1E06 // Round to 6 digits after comma
    /**
     * Converts back to milliseconds, e.g. 2.5 s gives 2500.0.
     */
    override val shownTimeMs = elapsedSecond * 1000.0

    override val isValid: Boolean
        get() = true

    fun reportRevenue(context: Context?) {
        // Test mode, empty network names and LastPage ads send no revenue or shown statistics.
        if (MediationManager.isTest() == true || network.isEmpty() || network == "LastPage")
            return
        // Without a context only the shown statistic is sent, not the impression revenue.
        if (context != null) {
            MediationManager.trackImpression(context, revenueDollars)
        }
        AdStatistics.trackShown(this)
    }

}
