package com.cleversolutions.internal

import android.util.Log
import com.cleversolutions.ads.mediation.AdAgent
import com.cleversolutions.internal.content.ShownAdInfo
import com.cleversolutions.internal.mediation.MediationManager
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** Counts the ad events per network and event name; logged in debug mode. */
internal object AdStatistics {
    val counters = ConcurrentHashMap<String, AtomicInteger>()

    fun trackEvent(agent: AdAgent, event: String, waterfallName: String?) {
        // Keys are network and event joined by a colon. Example: network X's Click counts under
        // "X:Click".
        count("${agent.network}:$event", waterfallName)
    }

    fun trackShown(info: ShownAdInfo) {
        // Each distinct revenue text gets its own counter. Example: 0.0025 counts under "X:Shown
        // 0.002500 USD".
        count("${info.network}:Shown ${RevenueFormatter.format(info.revenueDollars)}", null)
    }

    /** The part of the revenue the app keeps. */
    fun sharePercent(): Double = MediationManager.revenueShare.toDouble()

    private fun count(key: String, waterfallName: String?) {
        // On a ConcurrentHashMap getOrPut inserts with putIfAbsent, so racing threads end up
        // sharing one counter.
        val value = counters.getOrPut(key) { AtomicInteger() }.incrementAndGet()
        if (MediationManager.isNativeDebug) Log.d("CAS", "Statistics [$waterfallName] $key: $value")
    }
}

/** Ad funnel events (TryShow failures: NoFill, NoNet, AppPaused, Displayed:<net>) per ad type. */
internal object EventTracker {
    fun logEvent(type: String, event: String) {
        if (MediationManager.isNativeDebug) Log.d("CAS", "Event [$type] $event")
    }
}

internal object RevenueFormatter {
    /**
     * Locale.US keeps the dot as decimal separator whatever the device locale.
     */
    fun format(revenue: Double): String = String.format(Locale.US, "%.6f USD", revenue)
}

/** The time before which the next rewarded ad should not show. */
internal object AdDelay {
    @Volatile
    var nextShowTime = 0L
        private set

    fun setNextShowTime(time: Long) {
        nextShowTime = time
    }
}
