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
    impressionPrice: Double,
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
     * Format 2 carries no revenue; otherwise the share times the impression price (cpm / 1000),
     * rounded to 6 decimals, e.g. 0.9 × 0.002 = 0.0018.
     */
    val revenueDollars: Double = if (format == 2)
        0.0 else Math.rint(AdStatistics.sharePercent() * impressionPrice * 1E06) / 1E06 // Round to 6 digits after comma
    /**
     * The cpm again, e.g. an impression price of 0.002 gives 2.0.
     */
    override val shownTimeMs = impressionPrice * 1000.0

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
