package com.cleversolutions.internal

import android.util.Log
import com.cleversolutions.internal.mediation.MediationManager

/** Test ad mode: the test providers whose adapter is not in the app are left out (null). */
internal object TestProviders {
    fun fill(config: AdsInternalConfig) {
        val providers = config.providers
        // Entries are set to null in place rather than removed, so index arrays built from
        // providers.size still line up.
        for (index in providers.indices) {
            val provider = providers[index] ?: continue
            if (MediationManager.getMediator(provider.net) == null) {
                if (MediationManager.isNativeDebug) Log.d("CAS", "Test provider ${provider.net} has no adapter")
                providers[index] = null
            }
        }
    }
}
