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
     * request defaults to false when not given.
     */
    fun loadUnit(manager: String, unit: MediationAgent, request: Boolean = false)
    fun logWarning(message: String, unit: MediationAgent)
}
