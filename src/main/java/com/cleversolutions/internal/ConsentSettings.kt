package com.cleversolutions.internal

import android.content.Context
import com.cleversolutions.ads.android.CAS

/**
 * Privacy state of the app: whether the remote config asks for the consent flow (consentFlow 1)
 * and the user's CCPA choice (1 = opted out of sale).
 */
internal object ConsentSettings {
    var isConsentFlowEnabled = false
        private set
    private var context: Context? = null

    fun attachContext(context: Context) {
        // The application context is kept, so no activity is held alive.
        this.context = context.applicationContext
    }

    fun applyConfig(config: AdsInternalConfig) {
        isConsentFlowEnabled = config.consentFlow == 1
    }

    fun getCcpaStatus(): Int = CAS.settings.ccpaStatus

    /** Forgets the consent given: the statuses go back to undefined. */
    fun update(context: Context, isDebug: Boolean) {
        attachContext(context)
        // Both go back to 0, undefined; the coppa status is left unchanged.
        CAS.settings.consentStatus = 0
        CAS.settings.ccpaStatus = 0
    }
}
