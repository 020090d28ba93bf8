/*
 * Receives callbacks when an ad agent becomes ready or is removed.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.AdAgent

interface MediationStateListener {
    fun onReady(unit: AdAgent)
    fun onRemoved(unit: AdAgent)
}
