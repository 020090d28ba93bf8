package com.cleversolutions.internal.mediation

import android.content.Context
import com.cleversolutions.ads.AdChoice
import com.cleversolutions.ads.AdSizeOptions
import com.cleversolutions.ads.mediation.MediationAgent

/**
 * Host that owns mediation agents of one ad type, context and size.
 */
interface MediationHost {
    val type: AdChoice
    val adSize: AdSizeOptions?

    fun getContext(): Context?
    fun attachUnit(unit: MediationAgent)
    /**
     * Logs a message about the unit in debug mode, at verbose level when [verbose] is true.
     */
    fun log(message: String, unit: MediationAgent, verbose: Boolean = false)
    fun logWarning(message: String, unit: MediationAgent)
}
